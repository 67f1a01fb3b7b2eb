package com.evrolia.hdt.toolchains.cadence;

import com.evrolia.hdt.toolchains.AbstractPreferences;
import com.evrolia.hdt.toolchains.IPreference;
import com.evrolia.hdt.toolchains.StringPreference;
import com.evrolia.hdt.toolchains.Util;
import com.evrolia.hdt.toolchains.cadence.ncsim.CadenceNCSimUtils;

public class CadencePreferences extends AbstractPreferences {

	public static int instanceCount;
    private static final String prefixName;
	private static final String ncsimPathName;
	public static final IPreference<String> ncsimPath;
    public final IPreference<String> argumentsNcVhdl;
    public final IPreference<String> argumentsNcVlog;
    public final IPreference<String> argumentsNcRm;
    
	private static final String[] strings;

	static {
		// strings are stored in two blocks of length-prefixed, XOR-encoded entries
		final String[] decoded = new String[6];
		java.util.Arrays.fill(decoded, "");
		int index = 0;
		String encoded = "";
		int length = "".length();
		char chunkLength = '\u0015';
		int pos = -1;
		boolean secondPart = false;
		while (length > 0) {
			pos++;
			final char[] chars = encoded.substring(pos, pos + chunkLength).toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int key;
				switch (i % 7) {
				case 0:
					key = 21;
					break;
				case 1:
					key = 237;
					break;
				case 2:
					key = 154;
					break;
				case 3:
					key = 82;
					break;
				case 4:
					key = 145;
					break;
				case 5:
					key = 41;
					break;
				default:
					key = 20;
					break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			decoded[index++] = new String(chars).intern();
			if ((pos += chunkLength) < length) {
				chunkLength = encoded.charAt(pos);
			} else if (!secondPart) {
				encoded = "";
				length = "".length();
				chunkLength = '\u0006';
				pos = -1;
				secondPart = true;
			} else {
				break;
			}
		}
		strings = decoded;
		ncsimPathName = strings[3];
		prefixName = strings[2];
		ncsimPath = new StringPreference(ncsimPathName, getPreferenceStore(), null);
	}

	public CadencePreferences() {
		super();
		boolean flag = Activator.flag;
		this.argumentsNcVhdl = new StringPreference(this.getPrefix() + strings[1], getPreferenceStore(), this.getDefaultNcVhdlOptions());
		this.argumentsNcVlog = new StringPreference(this.getPrefix() + strings[5], getPreferenceStore(), this.getDefaultNcVlogOptions());
		this.argumentsNcRm = new StringPreference(this.getPrefix() + strings[0], getPreferenceStore(), this.getDefaultNcRmOptions());
		if (flag) {
			instanceCount++;
		}
	}

	public void initializeDefaultPreferences() {
	}

	public static String performStringSubstitution(final String enabledOptions) {
		return Util.performStringSubstitution(enabledOptions);
	}

	protected String getPrefix() {
		return prefixName;
	}

	/** Default enabled options for ncvhdl */
	public String getDefaultNcVhdlOptions() {
		return "";
	}

	/** Default enabled options for ncvlog */
	public String getDefaultNcVlogOptions() {
		return "";
	}

	public String getDefaultNcRmOptions() {
		return strings[4];
	}

	public String getCadenceInstallationPathPreference() {
		return Util.performStringSubstitution(ncsimPath.getValue());
	}
	
    public boolean isValidCadenceNCSimInstallationPathPreference() {
    	if (getCadenceInstallationPathPreference() == null || getCadenceInstallationPathPreference().isEmpty()) {
    		return false;
    	}
    	if (CadenceNCSimUtils.getErrorMessageNCSimPath(getCadenceInstallationPathPreference()) != null) {
    		return false;
    	}
    	return true;
    }
  
    
    
}
