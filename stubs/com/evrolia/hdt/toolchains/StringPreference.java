// Stand-in for the host IDE's string preference: a key of a preference store, with its default.
package com.evrolia.hdt.toolchains;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.eclipse.jface.preference.IPreferenceStore;

public class StringPreference implements IPreference<String> {
	private final String key;
	private final IPreferenceStore store;

	public StringPreference(String key, IPreferenceStore store, String defaultValue) {
		this.key = key;
		this.store = store;
		if (defaultValue != null)
			store.setDefault(key, defaultValue);
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return store.getString(key);
	}

	/** The arguments of an option string: none for null or blank. */
	public static List<String> split(String options) {
		return options == null || options.isBlank() ? Collections.emptyList() : Arrays.asList(options.trim().split("\\s+"));
	}
}
