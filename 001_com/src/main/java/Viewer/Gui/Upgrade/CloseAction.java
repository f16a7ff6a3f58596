/*
 * Swing button action for the update dialog whose label comes from the localized string table;
 * pressing it only calls the dialog's cancel method.
 */
package Viewer.Gui.Upgrade;

import MelvaVo.ViewerLocalization;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Closes the dialog without checking.
 */
class CloseAction extends AbstractAction
{
	private final CheckForUpdateDialog dialog;

	CloseAction(CheckForUpdateDialog dialog)
	{
		// The key differs from the check button's, so each button gets its own localized text.
		super(ViewerLocalization.getLocalizedString("CheckForUpdateDialog.Close.Button.Label"));
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent event)
	{
		dialog.cancel();
	}
}
