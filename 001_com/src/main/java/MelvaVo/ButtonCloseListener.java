/*
 * Close button handler: disposes the dialog, then runs its closeDialog cleanup, which stops
 * streaming and notifies the controller.
 */
package MelvaVo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ButtonCloseListener implements ActionListener {
	final SubtractionDialog dialog;

	ButtonCloseListener(SubtractionDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		dialog.dispose();
		dialog.closeDialog();
	}
}
