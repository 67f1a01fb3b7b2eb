// Stand-in for the host IDE's compile directory manager: a project's compile output goes to its folder "compile".
package com.evrolia.hdt.toolchains.builder;

import java.io.File;

import org.eclipse.core.resources.IProject;

public class ExternalCompilerCompileDirectoryManager {
	public File getCompileDirectory(IProject project) {
		return new File(project.getLocation().toFile(), "compile");
	}
}
