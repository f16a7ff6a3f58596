package Viewer.DicomPrint.Composer;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Captures an overwrite protocol request from a button.
 */
class PrintComposerFrame$OverwriteProtocolAction extends AbstractAction {
	final PrintComposerFrame frame;

	public PrintComposerFrame$OverwriteProtocolAction(final PrintComposerFrame frame) {
		super("Update Protocol");
		this.frame = frame;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		// Overwrites the current protocol. The button bound to this action is enabled only while
		// OverwriteProtocolButtonEnabled is set.
		frame.getFrameState().overwriteProtocol();
	}
}
