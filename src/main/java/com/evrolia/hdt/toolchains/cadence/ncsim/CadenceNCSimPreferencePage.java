/*
 * Builds the NCSim preference page. On init it points the page at the Cadence preference store. It
 * then adds three string editors for tool arguments after the inherited fields, keyed by the
 * injected preferences. Restoring defaults resets the inherited path editor from toolchain path
 * discovery and each argument editor from the preference defaults. Labels come from a static table
 * filled when the class loads.
 */
package com.evrolia.hdt.toolchains.cadence.ncsim;

import com.google.inject.Inject;
import com.evrolia.hdt.toolchains.AbstractToolchainsPreferencePage;
import com.evrolia.hdt.toolchains.IToolchain;
import com.evrolia.hdt.toolchains.cadence.CadencePreferences;

import org.eclipse.jface.preference.StringFieldEditor;
import org.eclipse.ui.IWorkbench;

public class CadenceNCSimPreferencePage extends AbstractToolchainsPreferencePage {

	@Inject
	CadenceNCSimToolchain toolchain;
	@Inject
	CadencePreferences preferences;

	private StringFieldEditor ncVhdlEditor;
	private StringFieldEditor ncVlogEditor;
	private StringFieldEditor ncRmEditor;

	@Override
	public void init(IWorkbench workbench) {
		super.init(workbench);
		// Set during init, before the page builds its controls, so the field editors read and save
		// through the Cadence store.
		setPreferenceStore(CadencePreferences.getPreferenceStore());
	}

	protected IToolchain getToolchain() {
		return toolchain;
	}

	@Override
	protected void createFieldEditors() {
		super.createFieldEditors();
		// Label indices follow the table order, not the editor order: the rm editor, added last,
		// takes the first entry.
		ncVhdlEditor = new StringFieldEditor(preferences.argumentsNcVhdl.getKey(), labels[1], getFieldEditorParent());
		addField(ncVhdlEditor);
		ncVlogEditor = new StringFieldEditor(preferences.argumentsNcVlog.getKey(), labels[2], getFieldEditorParent());
		addField(ncVlogEditor);
		ncRmEditor = new StringFieldEditor(preferences.argumentsNcRm.getKey(), labels[0], getFieldEditorParent());
		addField(ncRmEditor);
	}

	@Override
	protected void performDefaults() {
		super.performDefaults();
		// The path default is recomputed through the toolchain rather than read from the store.
		pathEditor.setStringValue(getToolchain().discoverPath());
		ncVhdlEditor.setStringValue(preferences.getDefaultNcVhdlOptions());
		ncVlogEditor.setStringValue(preferences.getDefaultNcVlogOptions());
		ncRmEditor.setStringValue(preferences.getDefaultNcRmOptions());

	}

	private static final String[] labels;

	// decodes the string table: length-prefixed chunks, each XOR-masked
	static {
		String[] decoded = new String[3];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = '\u0012';
		int position = -1;
		while (dataLength > 0) {
			position++;
			char[] chars = data.substring(position, position + chunkLength).toCharArray();
			for (int index = 0; index < chars.length; index++) {
				int mask;
				// The mask cycles through seven values by index within a chunk and restarts at
				// each new chunk.
				switch (index % 7) {
				case 0:
					mask = 173;
					break;
				case 1:
					mask = 103;
					break;
				case 2:
					mask = 118;
					break;
				case 3:
					mask = 182;
					break;
				case 4:
					mask = 227;
					break;
				case 5:
					mask = 23;
					break;
				default:
					mask = 241;
					break;
				}
				chars[index] = (char) (chars[index] ^ mask);
			}
			decoded[count++] = new String(chars).intern();
			// After the first chunk, each chunk is preceded by one char giving its length; the
			// increment at the loop start skips that char.
			if ((position += chunkLength) < dataLength) {
				chunkLength = data.charAt(position);
				continue;
			}
			break;
		}
		labels = decoded;
	}
}
