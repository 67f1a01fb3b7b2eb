// Example: plays the IDE that loads this plug-in (see README). It starts the host and the plug-in, creates the
// plug-in's toolchain and preference page through its extension factory as the extension registry would, then runs
// the job its arguments name, printing what each step returns or throws.
package com.evrolia.hdt.toolchains.builder.external;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.emf.common.util.URI;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferenceManager;
import org.eclipse.jface.preference.PreferenceNode;
import org.eclipse.swt.widgets.Display;
import org.eclipse.xtext.naming.QualifiedName;
import org.osgi.framework.BundleContext;

import com.evrolia.hdt.shared.librarymapping.Library;
import com.evrolia.hdt.shared.resource.HdlVersion;
import com.evrolia.hdt.shared.resource.Language;
import com.evrolia.hdt.shared.utils.EclipseUtils;
import com.evrolia.hdt.toolchains.IToolchain;
import com.evrolia.hdt.toolchains.ToolchainsActivator;
import com.evrolia.hdt.toolchains.builder.ExternalCompilerCompileDirectoryManager;
import com.evrolia.hdt.toolchains.cadence.Activator;
import com.evrolia.hdt.toolchains.cadence.CadencePreferences;
import com.evrolia.hdt.toolchains.cadence.ToolChainsExecutableExtensionFactory;
import com.evrolia.hdt.toolchains.cadence.ncsim.CadenceNCSimPreferencePage;
import com.evrolia.hdt.toolchains.cadence.ncsim.CadenceNCSimToolchain;
import com.google.inject.Guice;

public class Host {
	public static void main(String[] args) throws Exception {
		// The host's toolchains plug-in is built with a Guice injector that has no bindings, and
		// it comes before activator.start. PluginTest expects the started plug-in to hand out this
		// same injector.
		new ToolchainsActivator(Guice.createInjector());
		Activator activator = new Activator();
		// EclipseUtils gives a context whose bundle loads classes from the class path, because no
		// OSGi framework runs here.
		BundleContext context = EclipseUtils.bundleContext();
		activator.start(context);
		// The finally stops the plug-in even if creating the extensions or the job fails. For
		// example, with no arguments args[0] throws ArrayIndexOutOfBoundsException, and that
		// exception passes through step's reach.
		try {
			// Both objects come from the extension factory, so they get the plug-in's injections.
			// PluginTest expects the page's toolchain to be this very instance.
			IToolchain toolchain = (IToolchain) create(CadenceNCSimToolchain.class);
			CadenceNCSimPreferencePage page = (CadenceNCSimPreferencePage) create(CadenceNCSimPreferencePage.class);
			run(args, toolchain, page);
		} finally {
			activator.stop(context);
		}
	}

	/**
	 * A new factory is made for each object and given the data the registry would hand it: no
	 * configuration element, the property name "class" and the bare class name. PluginTest
	 * prefixes that name with "bundle:".
	 */
	private static Object create(Class<?> type) throws Exception {
		ToolChainsExecutableExtensionFactory factory = new ToolChainsExecutableExtensionFactory();
		factory.setInitializationData(null, "class", type.getName());
		return factory.create();
	}

	private static void run(String[] args, IToolchain toolchain, CadenceNCSimPreferencePage page) {
		// The cast gives access to initializeIniFile, createIniFile and the protected mapLibrary
		// and executeCompiler. Host can call these because it shares a package with
		// AbstractCompilationService. A service of another type fails here, before any job runs.
		AbstractCompilationService service = (AbstractCompilationService) toolchain.getCompilationService();
		// Progress is discarded and no cancellation can be requested.
		IProgressMonitor monitor = new NullProgressMonitor();
		// Any first argument that is not one of the four jobs falls to the usage line. The
		// remaining arguments are read by position with no count check.
		switch (args[0]) {
		case "page":
			// SWT needs a Display before the dialog's widgets are made. It is disposed once open
			// returns, which happens when the dialog closes.
			Display display = new Display();
			page.init(null);
			PreferenceManager manager = new PreferenceManager();
			// The page is the dialog's only root node, so it is the only page shown.
			manager.addToRoot(new PreferenceNode("ncsim", page));
			step("PreferenceDialog", () -> new PreferenceDialog(null, manager).open());
			display.dispose();
			break;
		case "compile":
			IProject project = EclipseUtils.openProject(new File(args[1]));
			Library library = new Library(args[2]);
			// The language is the first Language whose name begins the version name, ignoring
			// case. For example, "VHDL_93" gives Vhdl, "VERILOG_2001" gives Verilog, and "PSL"
			// gives null, which CompilationServiceTest expects executeCompiler to answer with
			// null.
			HdlVersion version = new HdlVersion(args[3], Arrays.stream(Language.values())
					.filter(language -> args[3].toLowerCase().startsWith(language.name().toLowerCase())).findFirst().orElse(null));
			// Every argument after the version is a source. Each is made absolute against the
			// working directory before it becomes a file URI, and with none the list is empty.
			List<URI> sources = Arrays.stream(args, 4, args.length)
					.map(source -> URI.createFileURI(new File(source).getAbsolutePath())).collect(Collectors.toList());
			ExternalCompilerCompileDirectoryManager directories = new ExternalCompilerCompileDirectoryManager();
			// Every later step of this job works in this one folder.
			File compileDir = directories.getCompileDirectory(project);
			// The steps run in this order because initializeIniFile creates the compile folder
			// that the next steps write into. After each step the folder listing is printed, so
			// what it added shows. A step that throws is reported, and the next step still runs.
			step("initializeIniFile", () -> {
				service.initializeIniFile(project, directories, monitor);
				return compileDir;
			});
			step("createIniFile", () -> {
				service.createIniFile(compileDir, monitor);
				return compileDir.list();
			});
			step("mapLibrary", () -> {
				// The library's own folder is named after the library and sits inside the compile
				// folder.
				service.mapLibrary(project, library, compileDir, new File(compileDir, library.getLibraryName()), monitor);
				return compileDir.list();
			});
			// step prints the compiler's output lines, or null when the version has no language.
			step("executeCompiler", () -> service.executeCompiler(compileDir, monitor, project, library, version, sources));
			break;
		case "delete":
			// The compile folder is found the same way as in the compile job, through a freshly
			// opened project.
			File dir = new ExternalCompilerCompileDirectoryManager().getCompileDirectory(EclipseUtils.openProject(new File(args[1])));
			step("deleteDesignUnit", () -> {
				// The unit name is split at dots. For example, "work.top.rtl" becomes the segments
				// work, top and rtl.
				service.deleteDesignUnit(dir, monitor, QualifiedName.create(args[2].split("\\.")));
				return dir;
			});
			break;
		case "validate":
			// The preferences come from the started plug-in's injector. Activator.getDefault() is
			// only asked for while main's try block keeps the plug-in running.
			CadencePreferences preferences = Activator.getDefault().getInjector().getInstance(CadencePreferences.class);
			step("validatePath", () -> toolchain.validatePath(args[1]));
			step("validateInstallation", () -> service.validateInstallation(new File(args[1])));
			step("isValidInstallationPath", () -> service.isValidInstallationPath(args[1]));
			// The last check reads the stored installation path, not args[1], so it can disagree
			// with the three before it.
			step("isValidCadenceNCSimInstallationPathPreference", preferences::isValidCadenceNCSimInstallationPathPreference);
			break;
		default:
			System.out.println("usage: page | compile PROJECT_DIR LIBRARY VERSION SOURCE... | delete PROJECT_DIR DESIGN_UNIT | validate DIR");
		}
	}

	/**
	 * Runs one action and prints its result under the given name. An Object[] result, such as
	 * File.list(), is printed element by element rather than as an array reference.
	 */
	private static void step(String name, Callable<?> step) {
		try {
			Object result = step.call();
			System.out.println(name + ": " + (result instanceof Object[] ? Arrays.toString((Object[]) result) : result));
		} catch (Exception e) {
			// Exceptions are printed and swallowed so the remaining steps still run. Errors are
			// not caught.
			System.out.println(name + " threw " + e);
		}
	}
}
