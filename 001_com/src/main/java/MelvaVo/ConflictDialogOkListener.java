/*
 * Forwards an OK button press to the conflict dialog's ok method, which closes the dialog and
 * keeps the current selection.
 */
package MelvaVo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ConflictDialogOkListener implements ActionListener
{
	final PresentationStateConflictDialog dialog;

	ConflictDialogOkListener(PresentationStateConflictDialog dialog)
	{
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent e)
	{
		dialog.ok();
	}
}
