/*
 * Routes a Cancel button press to the conflict dialog's cancel method, which discards the
 * selection and closes the dialog.
 */
package MelvaVo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SearchResultCallback implements ActionListener
{
	final PresentationStateConflictDialog dialog;

	SearchResultCallback(PresentationStateConflictDialog dialog)
	{
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent e)
	{
		dialog.cancel();
	}
}
