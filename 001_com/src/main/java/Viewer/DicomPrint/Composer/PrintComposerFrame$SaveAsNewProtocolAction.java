package Viewer.DicomPrint.Composer;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Captures a "Save As New Protocol" request from a button.
 */
class PrintComposerFrame$SaveAsNewProtocolAction extends AbstractAction {
	final PrintComposerFrame frame;

	public PrintComposerFrame$SaveAsNewProtocolAction(final PrintComposerFrame frame) {
		super("Save Protocol...");
		this.frame = frame;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		// Saves the current protocol as a new one and leaves the existing protocol untouched.
		frame.getFrameState().saveAsNewProtocol();
	}
}
