/*
 * Button listener that routes a click to the dialog's cancel(), which stops any template loading
 * before closing.
 */
package MelvaVo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseDialogListener implements ActionListener
{
	final ManageTemplatesDialog dialog;

	CloseDialogListener(ManageTemplatesDialog dialog)
	{
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent e)
	{
		dialog.cancel();
	}
}
