/*
 * Preference page for the document viewer that joins an auto-show checkbox, backed by
 * DocumentViewerPreferenceUtils, with a nested scanned-document preference pane built on the same
 * root node. Each lifecycle call goes to the nested pane: init only to it, save after the checkbox
 * is written, and validation only through it. getComponent builds a fresh layout on every call and
 * reloads the checkbox from the stored preference.
 */
package com.syrobex.rwl.documentviewer.ui;

import GuiUtilities.Layouts.GridBagBuilder;

import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.lib.preferences.gui.InvalidPreferencesMetadata;
import com.syrobex.lib.preferences.gui.PreferencePane;
import com.syrobex.rwl.documentviewer.DocumentViewerPreferenceUtils;
import com.syrobex.rwl.workflow.scanneddoc.ui.ScannedDocViewerPreferencePane;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class DocumentViewerPreferencesPane implements PreferencePane {

	private static final String PREFERENCE_NAME = "Document Viewer";

	private static final String AUTOMATICALLY_SHOW_DOCUMENT_VIEWER_WINDOW = "Automatically Show Scanned Documents";

	private final JCheckBox mShowDocumentViewerCheckBox;
	private final PreferenceNodeInterface mDocumentViewerRootNode;

	private ScannedDocViewerPreferencePane mScannedDocViewerPreferencePane;

	public DocumentViewerPreferencesPane(PreferenceNodeInterface documentViewerRootNode) {
		this.mDocumentViewerRootNode = documentViewerRootNode;
		mShowDocumentViewerCheckBox = new JCheckBox(AUTOMATICALLY_SHOW_DOCUMENT_VIEWER_WINDOW);
		mScannedDocViewerPreferencePane = new ScannedDocViewerPreferencePane(mDocumentViewerRootNode);
	}

	@Override
	public String getName() {
		return PREFERENCE_NAME;
	}

	@Override
	public Component getComponent() {
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagBuilder builder = new GridBagBuilder().setInsets(5, 5, 5, 5);
		panel.add(mShowDocumentViewerCheckBox, builder.setLocation(0, 0).setFill(GridBagConstraints.HORIZONTAL,
				1.0, 0).setAnchor(GridBagConstraints.NORTHWEST).getConstraints());
		// Because the checkbox is reloaded here, any unsaved change is lost whenever the component
		// is rebuilt.
		mShowDocumentViewerCheckBox.setSelected(DocumentViewerPreferenceUtils.shouldShowDocumentViewerWindow(mDocumentViewerRootNode));
		panel.add(mScannedDocViewerPreferencePane.getComponent(), builder.setLocation(0, 1).setAnchor(
				GridBagConstraints.NORTHWEST).setFill(GridBagConstraints.HORIZONTAL, 1.0, 0).getConstraints());
		// An empty filler panel in row 2 takes all extra vertical space, which keeps the checkbox
		// and the nested pane at the top.
		panel.add(new JPanel(), builder.setAnchor(GridBagConstraints.NORTHWEST).setFill(
				GridBagConstraints.BOTH, 1.0, 1.0).setLocation(0, 2).getConstraints());
		return panel;
	}

	@Override
	public void init() {
		mScannedDocViewerPreferencePane.init();
	}

	@Override
	public void save() {
		// The checkbox state is written first, and then the nested pane saves its own settings.
		DocumentViewerPreferenceUtils.setShowDocumentViewerWindow(mDocumentViewerRootNode, mShowDocumentViewerCheckBox.isSelected());
		mScannedDocViewerPreferencePane.save();
	}

	@Override
	public InvalidPreferencesMetadata validatePreferences() {
		// Only the nested pane's settings are checked; the checkbox needs no validation, because
		// any boolean is allowed.
		return mScannedDocViewerPreferencePane.validatePreferences();
	}

	@Override
	public boolean needsScrollPane() {
		return true;
	}
}
