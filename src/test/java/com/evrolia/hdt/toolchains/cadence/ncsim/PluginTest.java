/*
 * Runs the plug-in the way the IDE starts it. Before each test, a host injector is wrapped in
 * ToolchainsActivator and the plug-in's Activator is started on a context that loads classes from
 * the class path. After each test, the plug-in is stopped unless the test already did so. create
 * hands "bundle:"-prefixed class names to ToolChainsExecutableExtensionFactory, as the extension
 * registry passes an extension's class. The tests check the static accessors during and after the
 * lifecycle, that the factory yields one toolchain shared with the page, and that the page's four
 * text fields reset to their defaults and store what was typed.
 */
package com.evrolia.hdt.toolchains.cadence.ncsim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.osgi.framework.BundleContext;

import com.evrolia.hdt.shared.utils.EclipseUtils;
import com.evrolia.hdt.toolchains.ToolchainsActivator;
import com.evrolia.hdt.toolchains.cadence.Activator;
import com.evrolia.hdt.toolchains.cadence.ToolChainsExecutableExtensionFactory;
import com.google.common.collect.Lists;
import com.google.inject.Guice;
import com.google.inject.Injector;

/** The plug-in as the IDE starts it: its lifecycle, its extension factory and its preference page. */
public class PluginTest {
	private final Injector injector = Guice.createInjector();
	private final BundleContext context = EclipseUtils.bundleContext();
	private final Activator activator = new Activator();

	@Before
	public void start() throws Exception {
		new ToolchainsActivator(injector);
		activator.start(context);
	}

	@After
	public void stop() throws Exception {
		// The lifecycle test stops the plug-in itself, after which getDefault is null, so the
		// plug-in is not stopped a second time.
		if (Activator.getDefault() != null)
			activator.stop(context);
	}

	private Object create(Class<?> type) throws Exception {
		ToolChainsExecutableExtensionFactory factory = new ToolChainsExecutableExtensionFactory();
		factory.setInitializationData(null, "class", "bundle:" + type.getName());
		return factory.create();
	}

	@Test
	public void lifecycleSharesThePluginAndTheHostInjectorUntilStopped() throws Exception {
		assertSame(activator, Activator.getDefault());
		assertSame(activator, Activator.getInstance());
		assertSame(injector, activator.getInjector());
		activator.stop(context);
		assertNull(Activator.getDefault());
		assertNull(Activator.getInstance());
	}

	@Test
	public void extensionFactoryInjectsOneToolchainAndThePage() throws Exception {
		CadenceNCSimToolchain toolchain = (CadenceNCSimToolchain) create(CadenceNCSimToolchain.class);
		// A second create answers the same toolchain object, so the page and the host see one
		// toolchain.
		assertSame(toolchain, create(CadenceNCSimToolchain.class));
		CadenceNCSimPreferencePage page = (CadenceNCSimPreferencePage) create(CadenceNCSimPreferencePage.class);
		assertSame(toolchain, page.getToolchain());
		assertNotNull(page.preferences);
	}

	@Test
	public void preferencePageShowsDefaultsAndStoresWhatWasTyped() throws Exception {
		CadenceNCSimPreferencePage page = (CadenceNCSimPreferencePage) create(CadenceNCSimPreferencePage.class);
		// The page's controls need a parent shell. It is disposed in the finally even when an
		// assertion fails.
		Shell shell = new Shell(Display.getDefault());
		try {
			page.init(null);
			page.createControl(shell);
			List<Text> fields = texts(page.getControl());
			// The fields are collected in widget order: the installation path first, then the
			// ncvhdl, ncvlog and ncrm options.
			assertEquals(4, fields.size()); // the path, ncvhdl, ncvlog and ncrm
			fields.forEach(field -> field.setText("typed"));
			// Typing "typed" into every field first proves that performDefaults overwrites each
			// one. The path's default is empty, and each option field gets its preference's
			// default.
			page.performDefaults();
			assertEquals(Arrays.asList("", page.preferences.getDefaultNcVhdlOptions(), page.preferences.getDefaultNcVlogOptions(),
					page.preferences.getDefaultNcRmOptions()), Lists.transform(fields, Text::getText));
			fields.get(3).setText("-cdslib lib");
			// performOk writes the fields back to the store, where argumentsNcRm reads the new
			// value.
			page.performOk();
			assertEquals("-cdslib lib", page.preferences.argumentsNcRm.getValue());
		} finally {
			shell.dispose();
		}
	}

	/**
	 * Walks the control tree depth first. It gathers every Text widget in the order the children
	 * are listed, and descends only into Composites.
	 */
	private static List<Text> texts(Control control) {
		List<Text> texts = Lists.newArrayList();
		if (control instanceof Text)
			texts.add((Text) control);
		else if (control instanceof Composite)
			for (Control child : ((Composite) control).getChildren())
				texts.addAll(texts(child));
		return texts;
	}
}
