package com.evrolia.hdt.toolchains.cadence.ncsim;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.evrolia.hdt.toolchains.AbstractToolchain;
import com.evrolia.hdt.toolchains.IPreference;
import com.evrolia.hdt.toolchains.builder.external.ICompilationService;
import com.evrolia.hdt.toolchains.cadence.CadencePreferences;

@Singleton
public class CadenceNCSimToolchain extends AbstractToolchain {

	@Inject CadencePreferences preferences;
	@Inject NCSimCompilationService ncSimCompilationService;
	
	@Override
	public String discoverPath() {
		return CadenceNCSimUtils.getDefaultNCSimPath();
	}

	public String validatePath(String pathString) {
		return CadenceNCSimUtils.getErrorMessageNCSimPath(pathString);
	}

	/**
	 * @return true
	 */
	public boolean supportsSaveTimeCompile() {
		return true;
	}

	/**
	 * @return false
	 */
	public boolean supportsLaunchSimulation() {
		return false;
	}

	public String getName() {
		return strings[2];
	}

	public String getKey() {
		return strings[0];
	}

	public ICompilationService getCompilationService() {
		return ncSimCompilationService;
	}

	public String getLaunchConfigurationID() {
		return strings[1];
	}

	public IPreference<String> getPathPreference() {
		return CadencePreferences.ncsimPath;
	}

	protected boolean isAvailableBasedOnSettings() {
		return preferences.isValidCadenceNCSimInstallationPathPreference();
	}

	private static final String[] strings;

	// decodes the string table: length-prefixed chunks, each XOR-masked
	static {
		String[] decoded = new String[3];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = '\u0005';
		int position = -1;
		while (dataLength > 0) {
			position++;
			char[] chars = data.substring(position, position + chunkLength).toCharArray();
			for (int index = 0; index < chars.length; index++) {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 217;
					break;
				case 1:
					mask = 56;
					break;
				case 2:
					mask = 6;
					break;
				case 3:
					mask = 136;
					break;
				case 4:
					mask = 78;
					break;
				case 5:
					mask = 104;
					break;
				default:
					mask = 127;
					break;
				}
				chars[index] = (char) (chars[index] ^ mask);
			}
			decoded[count++] = new String(chars).intern();
			if ((position += chunkLength) < dataLength) {
				chunkLength = data.charAt(position);
				continue;
			}
			break;
		}
		strings = decoded;
	}

}
