/*
 * Swing button action for the update dialog whose label comes from the localized string table;
 * pressing it only calls the dialog's ok method.
 */
package Viewer.Gui.Upgrade;

import MelvaVo.ViewerLocalization;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Checks for an update on the chosen track.
 */
class CheckAction extends AbstractAction
{
	private final CheckForUpdateDialog dialog;

	CheckAction(CheckForUpdateDialog dialog)
	{
		// The label is read once here, so the button keeps it even if the locale changes later.
		super(ViewerLocalization.getLocalizedString("CheckForUpdateDialog.Check.Button.Label"));
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent event)
	{
		dialog.ok();
	}
}
