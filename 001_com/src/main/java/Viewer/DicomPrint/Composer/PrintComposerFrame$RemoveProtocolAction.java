package Viewer.DicomPrint.Composer;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Captures a Remove Protocol request from a button.
 */
class PrintComposerFrame$RemoveProtocolAction extends AbstractAction {
	final PrintComposerFrame frame;

	public PrintComposerFrame$RemoveProtocolAction(final PrintComposerFrame frame) {
		super("Remove Protocol...");
		this.frame = frame;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		// Removes the protocol. The button bound to this action is enabled only while
		// RemoveProtocolButtonEnabled is set.
		frame.getFrameState().removeProtocol();
	}
}
