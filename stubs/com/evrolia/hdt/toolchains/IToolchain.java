// Stand-in for the host IDE's toolchain type.
package com.evrolia.hdt.toolchains;

import com.evrolia.hdt.toolchains.builder.external.ICompilationService;

public interface IToolchain {
	String discoverPath();

	String validatePath(String path);

	IPreference<String> getPathPreference();

	ICompilationService getCompilationService();
}
