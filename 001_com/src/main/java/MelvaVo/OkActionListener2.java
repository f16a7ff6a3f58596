package MelvaVo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Confirms the current selection in the conflict dialog.
 */
class OkActionListener2 implements ActionListener
{
	final PresentationStateConflictDialog dialog;

	OkActionListener2(PresentationStateConflictDialog dialog)
	{
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent e)
	{
		dialog.ok();
	}
}
