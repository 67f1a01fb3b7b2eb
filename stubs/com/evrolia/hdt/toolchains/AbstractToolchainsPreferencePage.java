// Stand-in for the host IDE's toolchain preference page: it edits the toolchain's installation path.
package com.evrolia.hdt.toolchains;

import org.eclipse.jface.preference.DirectoryFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public abstract class AbstractToolchainsPreferencePage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage {
	protected DirectoryFieldEditor pathEditor;

	public AbstractToolchainsPreferencePage() {
		super(GRID);
	}

	public void init(IWorkbench workbench) {
	}

	protected void createFieldEditors() {
		pathEditor = new DirectoryFieldEditor(getToolchain().getPathPreference().getKey(), "Installation path:",
				getFieldEditorParent());
		addField(pathEditor);
	}

	protected abstract IToolchain getToolchain();
}
