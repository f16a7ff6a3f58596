/*
 * On a window-close request, runs the dialog's closeDialog cleanup; the dialog's DISPOSE_ON_CLOSE
 * setting disposes the window itself.
 */
package MelvaVo;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DialogCloseListener extends WindowAdapter {
	final SubtractionDialog dialog;

	DialogCloseListener(SubtractionDialog dialog) {
		super();
		this.dialog = dialog;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		super.windowClosing(e);
		dialog.closeDialog();
	}
}
