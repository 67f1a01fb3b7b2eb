// Stand-in for the host IDE's HDL language version: a name, and its language where it has one.
package com.evrolia.hdt.shared.resource;

public class HdlVersion {
	private final String name;
	private final Language language;

	public HdlVersion(String name, Language language) {
		this.name = name;
		this.language = language;
	}

	public Language getLanguage() {
		return language;
	}

	@Override
	public String toString() {
		return name;
	}
}
