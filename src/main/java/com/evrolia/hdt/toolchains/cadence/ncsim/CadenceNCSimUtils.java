package com.evrolia.hdt.toolchains.cadence.ncsim;

import com.google.common.collect.ImmutableList;
import com.google.inject.Inject;
import com.evrolia.hdt.shared.annotations.Nullable;
import com.evrolia.hdt.toolchains.cadence.CadencePreferences;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

public class CadenceNCSimUtils {

	@Inject CadencePreferences preferences;
	public static boolean flag;

	/**
	 * Returns null if the path is empty or an existing directory, otherwise an
	 * error message
	 */
	public static String getErrorMessageNCSimPath(String path) {
		if (path.isEmpty())
			return null;

		IPath ncsimpath = new Path(path);
		if (ncsimpath.toFile().exists() && ncsimpath.toFile().isDirectory()) {
			return null;
		} else {
			return errorMessage;
		}
	}

	private static final String errorMessage;

	// decodes the XOR-masked message text
	static {
		char[] chars = "".toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int mask;
			switch (index % 7) {
			case 0:
				mask = 124;
				break;
			case 1:
				mask = 165;
				break;
			case 2:
				mask = 25;
				break;
			case 3:
				mask = 73;
				break;
			case 4:
				mask = 71;
				break;
			case 5:
				mask = 84;
				break;
			default:
				mask = 28;
				break;
			}
			chars[index] = (char) (chars[index] ^ mask);
		}
		errorMessage = new String(chars).intern();
	}

	/** Returns null if no default Cadence NCSim location is found */
	@Nullable
	public static String getDefaultNCSimPath() {
		return null;
	}

	/** Returns an immutable list of known NCSim installation locations **/
	public static ImmutableList<String> getDefaultNCSimLocations() {
		return ImmutableList.of();
	}

}
