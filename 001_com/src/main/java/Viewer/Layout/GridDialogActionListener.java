/*
 * Routes the dialog's Ok and Cancel button commands to its ok and cancel methods; any other
 * command is ignored.
 */
package Viewer.Layout;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class GridDialogActionListener implements ActionListener {
	final GridSizeDialog dialog;

	GridDialogActionListener(GridSizeDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		String command = event.getActionCommand();

		if (command.equals("Ok")) {
			dialog.ok();
			return;
		}
		if (command.equals("Cancel")) {
			dialog.cancel();
			return;
		}
	}
}
