/*
 * Tests NCSimCompilationService from a Guice injector whose ProcessBuilderService is replaced by a
 * recorder. Each execWithConsole call stores its directory, environment and arguments in the
 * test's fields and answers ["done"], so no tool is started. Before each test, setUp opens a fresh
 * temporary folder as a project, derives its compile folder, and stores an empty new folder as the
 * NCSim installation path. The tests then call the service as the builder would and compare the
 * recorded command with the helper's compiler paths and the option strings of CadencePreferences.
 */
package com.evrolia.hdt.toolchains.cadence.ncsim;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.emf.common.util.URI;
import org.eclipse.ui.console.MessageConsole;
import org.eclipse.xtext.naming.QualifiedName;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.evrolia.hdt.shared.librarymapping.Library;
import com.evrolia.hdt.shared.resource.HdlVersion;
import com.evrolia.hdt.shared.resource.Language;
import com.evrolia.hdt.shared.utils.EclipseUtils;
import com.evrolia.hdt.toolchains.StringPreference;
import com.evrolia.hdt.toolchains.builder.ExternalCompilerCompileDirectoryManager;
import com.evrolia.hdt.toolchains.builder.external.MessageParser;
import com.evrolia.hdt.toolchains.builder.external.MessageParsers;
import com.evrolia.hdt.toolchains.builder.external.ToolchainHelper.ProcessBuilderService;
import com.evrolia.hdt.toolchains.cadence.CadencePreferences;
import com.google.inject.Guice;
import com.google.inject.Injector;

/** The compilation service as the host's builder calls it; the tools' runs are recorded, not made. */
public class CompilationServiceTest {
	@Rule
	public TemporaryFolder temporary = new TemporaryFolder();
	private final IProgressMonitor monitor = new NullProgressMonitor();
	private final Library work = new Library("work");
	private File runDirectory;
	private Map<String, String> runEnvironment;
	private List<String> run;
	/**
	 * The recorder writes into fields of the test object. JUnit builds a new object for every
	 * test, so run is null until the service starts a tool within that test.
	 */
	private final Injector injector = Guice.createInjector(binder -> binder.bind(ProcessBuilderService.class)
			.toInstance(new ProcessBuilderService() {
				@Override
				public List<String> execWithConsole(File directory, MessageConsole console, IProgressMonitor monitor,
						Map<String, String> environment, String... arguments) {
					runDirectory = directory;
					runEnvironment = environment;
					run = Arrays.asList(arguments);
					return Collections.singletonList("done");
				}
			}));
	private final NCSimCompilationService service = injector.getInstance(NCSimCompilationService.class);
	/**
	 * The helper is cast so the tests can read the compiler paths and installation path that the
	 * commands must contain.
	 */
	private final NCSimHelper helper = (NCSimHelper) service.getToolchainHelper();
	private final CadencePreferences preferences = injector.getInstance(CadencePreferences.class);
	private File projectFolder;
	private IProject project;
	private File compileDir;

	@Before
	public void setUp() throws Exception {
		projectFolder = temporary.newFolder("project");
		project = EclipseUtils.openProject(projectFolder);
		compileDir = new ExternalCompilerCompileDirectoryManager().getCompileDirectory(project);
		// The preference store is one static store shared by every test, so the path is set again
		// before each test. The empty folder stands for an installation with no tools.
		CadencePreferences.getPreferenceStore().setValue(CadencePreferences.ncsimPath.getKey(), temporary.newFolder("ncsim").getPath());
	}

	/**
	 * The URI points into the project folder, and the file is never created.
	 */
	private URI source(String name) throws Exception {
		return URI.createFileURI(new File(projectFolder, name).getPath());
	}

	@Test
	public void libraryFileMapsLibrariesAndInitDefaultDropsTheOldMappings() throws Exception {
		CadenceLibFileHelper libraries = new CadenceLibFileHelper(temporary.newFile());
		// mapLibrary answers the folder the library was mapped to before. That is null the first
		// time, then the absolute path of "a" once "b" replaces it.
		assertNull(libraries.mapLibrary(work, new File("a")));
		assertEquals(new File("a").getAbsolutePath(), libraries.mapLibrary(work, new File("b")));
		assertThrows(IllegalArgumentException.class, () -> libraries.initDefault("/opt/ncsim")); // its library names are hidden
		// initDefault threw, yet work now maps to nothing earlier, so its old mapping is gone.
		assertNull(libraries.mapLibrary(work, new File("c")));
		assertThrows(FileNotFoundException.class, () -> new CadenceLibFileHelper(temporary.getRoot())); // an existing file that can't be read
	}

	@Test
	public void compileFolderIsSetUpAndTheMappingIsAnnounced() {
		service.initializeIniFile(project, new ExternalCompilerCompileDirectoryManager(), monitor);
		assertTrue(compileDir.isDirectory());
		// Console output is printed on standard output, so it is captured here. The original
		// stream is restored in the finally so later tests print normally.
		PrintStream out = System.out;
		ByteArrayOutputStream console = new ByteArrayOutputStream();
		System.setOut(new PrintStream(console, true));
		try {
			// the library file's name is hidden, so it is the compile folder itself, which can't be read
			assertThrows(FileNotFoundException.class, () -> service.mapLibrary(project, work, compileDir, new File(compileDir, "work"), monitor));
		} finally {
			System.setOut(out);
		}
		// The library's name is printed even though the mapping then fails.
		assertTrue(console.toString().contains("work"));
	}

	@Test
	public void vhdlRunsNcvhdlWithOptionsLibraryAndSourcesInTheCompileFolder() throws Exception {
		// Expected command layout: the compiler path, then the ncvhdl options split at whitespace,
		// then the library and the sources. With two sources, the last three arguments are "work",
		// the path of a.vhd and the path of b.vhd.
		Iterable<String> output = service.executeCompiler(compileDir, monitor, project, work, new HdlVersion("VHDL_93", Language.Vhdl),
				Arrays.asList(source("a.vhd"), source("b.vhd")));
		assertEquals(Collections.singletonList("done"), output);
		assertEquals(compileDir, runDirectory);
		assertEquals(helper.getVhdlCompilerPath(), run.get(0));
		List<String> options = StringPreference.split(preferences.argumentsNcVhdl.getValue());
		assertEquals(options, run.subList(1, 1 + options.size()));
		assertEquals(Arrays.asList("work", source("a.vhd").toFileString(), source("b.vhd").toFileString()), run.subList(run.size() - 3, run.size()));
		// Some environment value must begin with the installation path, so the tool is run against
		// the configured installation.
		assertTrue(runEnvironment.values().stream().anyMatch(value -> value.startsWith(helper.getCadenceNCSimPath())));
		assertTrue(service.canCompileParallel(Language.Vhdl));
	}

	@Test
	public void verilogRunsNcvlogOnOneSourceWithItsFolder() throws Exception {
		HdlVersion verilog = new HdlVersion("VERILOG_2001", Language.Verilog);
		service.executeCompiler(compileDir, monitor, project, work, verilog, Collections.singletonList(source("m.v")));
		assertEquals(helper.getVerilogCompilerPath(), run.get(0));
		assertTrue(run.contains("work"));
		// For Verilog, the command ends with the source's folder and then the source. A second
		// source makes the service throw IllegalArgumentException, and canCompileParallel answers
		// false for Verilog and for null.
		assertEquals(Arrays.asList(projectFolder.getPath(), source("m.v").toFileString()), run.subList(run.size() - 2, run.size()));
		assertThrows(IllegalArgumentException.class, () -> service.executeCompiler(compileDir, monitor, project, work, verilog,
				Arrays.asList(source("m.v"), source("n.v"))));
		assertFalse(service.canCompileParallel(Language.Verilog));
		assertFalse(service.canCompileParallel(null));
	}

	@Test
	public void versionWithoutLanguageCompilesNothing() throws Exception {
		// A version with no language gives null, and run stays null because no tool was started.
		assertNull(service.executeCompiler(compileDir, monitor, project, work, new HdlVersion("PSL", null),
				Collections.singletonList(source("p.psl"))));
		assertNull(run);
	}

	@Test
	public void deletingRunsNcrmOnTheUnitIdOfTwoOrThreeSegments() {
		// The unit id is the last argument. It begins with the library and ends with the last
		// segment, both for three segments and for two. The separator between segments is not
		// checked.
		service.deleteDesignUnit(compileDir, monitor, QualifiedName.create("work", "top", "rtl"));
		assertEquals(compileDir, runDirectory);
		List<String> options = StringPreference.split(preferences.argumentsNcRm.getValue());
		assertEquals(options, run.subList(1, 1 + options.size()));
		String unit = run.get(run.size() - 1);
		assertTrue(unit.startsWith("work") && unit.contains("top") && unit.endsWith("rtl"));
		service.deleteDesignUnit(compileDir, monitor, QualifiedName.create("work", "top"));
		assertTrue(run.get(run.size() - 1).startsWith("work") && run.get(run.size() - 1).endsWith("top"));
	}

	@Test
	public void installationCheckNamesTheMissingCompilers() throws Exception {
		File missing = new File(temporary.getRoot(), "missing");
		// The folder is never created. Every error must start with its path, which shows the
		// message names the missing compiler.
		Set<String> errors = service.validateInstallation(missing);
		assertFalse(errors.isEmpty());
		assertTrue(errors.stream().allMatch(error -> error.startsWith(missing.getPath())));
		assertFalse(service.isValidInstallationPath(missing.getPath()));
		CadencePreferences.getPreferenceStore().setValue(CadencePreferences.ncsimPath.getKey(), missing.getPath());
		// With null, validation falls back to the stored installation path, so the same errors
		// come back.
		assertEquals(errors, service.validateInstallation(null));
		assertFalse(service.isValidInstallationPath());
	}

	@Test
	public void serviceAnswersTheHost() {
		// The host may compile incrementally and delete both primary and secondary units. Messages
		// are parsed only by the NCSIM parser, and the helper is the same object on every call.
		assertTrue(service.canCompileIncrementally() && service.canDeletePrimaryUnits() && service.canDeleteSecundaryUnits());
		assertArrayEquals(new MessageParser[] { MessageParsers.NCSIM }, service.getMessageParsers());
		assertSame(helper, service.getToolchainHelper());
	}
}
