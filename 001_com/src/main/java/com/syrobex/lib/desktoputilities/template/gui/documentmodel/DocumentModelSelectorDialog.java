/*
 * Application-modal dialog titled with DocumentModelSelector.DIALOG_TITLE, sized 640 by 800 and
 * positioned relative to its owner. Its ok and cancel overrides from EnhancedDialog forward to the
 * controller, so they raise the same workflow events as the OK and Cancel buttons. The builder
 * supplies the content pane.
 */
package com.syrobex.lib.desktoputilities.template.gui.documentmodel;

import GuiUtilities.Util.EnhancedDialog;

import com.syrobex.lib.desktoputilities.util.ui.DesktopUtilitiesGuiCache;
import com.syrobex.lib.preferences.PreferenceNodeInterface;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Window;

import javax.swing.ImageIcon;

class DocumentModelSelectorDialog extends EnhancedDialog {

	private static final ImageIcon DIALOG_ICON = DesktopUtilitiesGuiCache.loadImage("logo32.png");

	private static final Dimension DEFAULT_SIZE = new Dimension(640, 800);

	private final DocumentModelSelectorController mController;

	public DocumentModelSelectorDialog(DocumentModelSelectorController controller, Window owner,
			PreferenceNodeInterface preferenceNode) {
		super(owner, DocumentModelSelector.DIALOG_TITLE, Dialog.ModalityType.APPLICATION_MODAL);
		setIconImage(DIALOG_ICON.getImage());
		setSize(DEFAULT_SIZE);
		setLocationRelativeTo(owner);
		mController = controller;
	}

	@Override
	public void ok() {
		mController.finishSelection();
	}

	@Override
	public void cancel() {
		mController.cancelSelection();
	}
}
