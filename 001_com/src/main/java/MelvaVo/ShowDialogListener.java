/*
 * Button listener that opens the template dialog; its show() centres the dialog and starts a
 * template reload first.
 */
package MelvaVo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ShowDialogListener implements ActionListener
{
	final ManageTemplatesDialog dialog;

	ShowDialogListener(ManageTemplatesDialog dialog)
	{
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent e)
	{
		dialog.show();
	}
}
