// Stand-in for the host IDE's compilation service base class. The IDE's console view is not here: what goes to the
// console is printed on standard output.
package com.evrolia.hdt.toolchains.builder.external;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.common.util.URI;
import org.eclipse.ui.console.ConsolePlugin;
import org.eclipse.ui.console.MessageConsole;

import com.evrolia.hdt.shared.librarymapping.Library;
import com.evrolia.hdt.shared.resource.HdlVersion;
import com.evrolia.hdt.toolchains.builder.ExternalCompilerCompileDirectoryManager;

public abstract class AbstractCompilationService implements ICompilationService {
	private MessageConsole console;

	public void initializeIniFile(IProject project, ExternalCompilerCompileDirectoryManager compileInfoFolder,
			IProgressMonitor monitor) {
		getCompileDir(compileInfoFolder, project).mkdirs();
	}

	protected abstract void mapLibrary(IProject project, Library lib, File compileInfoDir, File libDir, IProgressMonitor monitor);

	protected abstract Iterable<String> executeCompiler(File compileInfoDirectory, IProgressMonitor monitor,
			IProject project, Library library, HdlVersion version, List<URI> sources);

	protected File getCompileDir(ExternalCompilerCompileDirectoryManager compileInfoFolder, IProject project) {
		return compileInfoFolder.getCompileDirectory(project);
	}

	protected void copyIniFile(IFile iniFile, File compileDirectory) {
		try {
			Files.copy(iniFile.getLocation().toFile().toPath(), new File(compileDirectory, iniFile.getName()).toPath(),
					StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	protected void printToConsole(String message) {
		System.out.println(message);
	}

	protected synchronized MessageConsole findConsole() {
		if (ConsolePlugin.getDefault() == null)
			new ConsolePlugin(); // the IDE has started its console plug-in
		if (console == null)
			console = new MessageConsole(getClass().getSimpleName(), null, false);
		return console;
	}
}
