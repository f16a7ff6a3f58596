/*
 * Swing action labelled Ok that forwards each activation to the owning layout dialog's ok method.
 */
package Viewer.DicomPrint.Composer;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class OkAction extends AbstractAction {

	final LayoutDialog dialog;

	OkAction(LayoutDialog dialog) {

		super("Ok");
		this.dialog = dialog;
	}

	@Override
    public void actionPerformed(ActionEvent e) {

		dialog.ok();
	}
}
