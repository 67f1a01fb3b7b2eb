/*
 * Checks CadencePreferences and CadenceNCSimToolchain as a plain Guice injector builds them,
 * against the one static preference store they read. Each test writes keys straight into that
 * store and reads them back through the preferences or the toolchain. The tests cover the defaults
 * of the three option strings, how the installation path resolves and when it counts as valid, and
 * how the toolchain validates paths and judges whether it is available. The store outlives each
 * test, so each test sets the keys it reads.
 */
package com.evrolia.hdt.toolchains.cadence.ncsim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.eclipse.jface.preference.IPreferenceStore;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.evrolia.hdt.toolchains.cadence.CadencePreferences;
import com.google.inject.Guice;
import com.google.inject.Injector;

/** The preferences and the toolchain, as the host's injector joins them. */
public class ToolchainTest {
	@Rule
	public TemporaryFolder temporary = new TemporaryFolder();
	private final Injector injector = Guice.createInjector();
	private final CadencePreferences preferences = injector.getInstance(CadencePreferences.class);
	private final IPreferenceStore store = CadencePreferences.getPreferenceStore();

	@Test
	public void optionsHaveTheirDefaultsInTheHostStore() {
		// The keys are reset first because another test may have stored values under them. After
		// that, getValue answers the registered defaults.
		store.setToDefault(preferences.argumentsNcVhdl.getKey());
		store.setToDefault(preferences.argumentsNcVlog.getKey());
		store.setToDefault(preferences.argumentsNcRm.getKey());
		assertEquals(preferences.getDefaultNcVhdlOptions(), preferences.argumentsNcVhdl.getValue());
		assertEquals(preferences.getDefaultNcVlogOptions(), preferences.argumentsNcVlog.getValue());
		assertEquals(preferences.getDefaultNcRmOptions(), preferences.argumentsNcRm.getValue());
	}

	@Test
	public void installationPathIsSubstitutedAndValidOnlyForAnExistingFolder() throws Exception {
		File folder = temporary.newFolder();
		System.setProperty("ncsim.test.home", folder.getPath());
		// The path is stored with a variable. Once the system property is set, it resolves to the
		// temporary folder's path.
		store.setValue(CadencePreferences.ncsimPath.getKey(), "${system_property:ncsim.test.home}");
		assertEquals(folder.getPath(), preferences.getCadenceInstallationPathPreference());
		assertTrue(preferences.isValidCadenceNCSimInstallationPathPreference());
		// A file, a folder that does not exist and an empty path are all invalid. Only an existing
		// folder passes.
		store.setValue(CadencePreferences.ncsimPath.getKey(), temporary.newFile().getPath());
		assertFalse(preferences.isValidCadenceNCSimInstallationPathPreference());
		store.setValue(CadencePreferences.ncsimPath.getKey(), new File(folder, "missing").getPath());
		assertFalse(preferences.isValidCadenceNCSimInstallationPathPreference());
		store.setValue(CadencePreferences.ncsimPath.getKey(), "");
		assertFalse(preferences.isValidCadenceNCSimInstallationPathPreference());
	}

	@Test
	public void toolchainValidatesPathsAndIsAvailableFromThePreferences() throws Exception {
		CadenceNCSimToolchain toolchain = injector.getInstance(CadenceNCSimToolchain.class);
		File folder = temporary.newFolder();
		assertNull(toolchain.discoverPath());
		// validatePath answers null when it finds no problem. An empty path and an existing folder
		// both pass, while a missing folder gets a message.
		assertNull(toolchain.validatePath(""));
		assertNull(toolchain.validatePath(folder.getPath()));
		assertNotNull(toolchain.validatePath(new File(folder, "missing").getPath()));
		store.setValue(toolchain.getPathPreference().getKey(), folder.getPath());
		// Availability follows the stored path: an existing folder gives true and an empty path
		// gives false.
		assertTrue(toolchain.isAvailableBasedOnSettings());
		store.setValue(toolchain.getPathPreference().getKey(), "");
		assertFalse(toolchain.isAvailableBasedOnSettings());
		assertSame(CadencePreferences.ncsimPath, toolchain.getPathPreference());
		assertTrue(toolchain.getCompilationService() instanceof NCSimCompilationService);
		// The toolchain supports compiling on save but not launching a simulation.
		assertTrue(toolchain.supportsSaveTimeCompile());
		assertFalse(toolchain.supportsLaunchSimulation());
	}
}
