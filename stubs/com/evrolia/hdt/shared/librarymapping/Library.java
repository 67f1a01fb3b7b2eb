// Stand-in for the host IDE's HDL library.
package com.evrolia.hdt.shared.librarymapping;

public class Library {
	private final String libraryName;

	public Library(String libraryName) {
		this.libraryName = libraryName;
	}

	public String getLibraryName() {
		return libraryName;
	}
}
