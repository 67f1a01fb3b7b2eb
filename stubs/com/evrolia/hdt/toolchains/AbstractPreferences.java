// Stand-in for the host IDE's toolchain preferences: one preference store, kept in the file named by the system
// property hdt.preferences (~/.hdt-toolchains.prefs by default) so that a setting lasts between runs.
package com.evrolia.hdt.toolchains;

import java.io.File;
import java.io.IOException;

import org.eclipse.jface.preference.PreferenceStore;

public abstract class AbstractPreferences {
	private static PreferenceStore store;

	public static synchronized PreferenceStore getPreferenceStore() {
		if (store == null) {
			store = new PreferenceStore(System.getProperty("hdt.preferences",
					new File(System.getProperty("user.home"), ".hdt-toolchains.prefs").getPath()));
			try {
				store.load();
			} catch (IOException e) {
				// nothing stored yet
			}
		}
		return store;
	}
}
