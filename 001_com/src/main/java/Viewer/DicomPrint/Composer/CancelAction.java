/*
 * Swing action labelled Cancel that forwards each activation to the owning layout dialog's cancel
 * method.
 */
package Viewer.DicomPrint.Composer;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CancelAction extends AbstractAction {

	final LayoutDialog dialog;

	CancelAction(LayoutDialog dialog) {

		super("Cancel");

		this.dialog = dialog;
	}

	@Override
    public void actionPerformed(ActionEvent e) {

		dialog.cancel();
	}
}
