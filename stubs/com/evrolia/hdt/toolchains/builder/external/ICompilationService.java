// Stand-in for the host IDE's compilation service type: what its builder calls.
package com.evrolia.hdt.toolchains.builder.external;

import java.io.File;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.xtext.naming.QualifiedName;

import com.evrolia.hdt.toolchains.builder.ExternalCompilerCompileDirectoryManager;

public interface ICompilationService {
	void initializeIniFile(IProject project, ExternalCompilerCompileDirectoryManager compileInfoFolder, IProgressMonitor monitor);

	void createIniFile(File compileInfoDir, IProgressMonitor monitor);

	void deleteDesignUnit(File compileDir, IProgressMonitor monitor, QualifiedName designUnitName);

	Set<String> validateInstallation(File cadencePath);

	boolean isValidInstallationPath();

	boolean isValidInstallationPath(String installationPath);
}
