/*
 * Routes print composer action commands, by exact string match, to the PrintComposerFrame the
 * event came from, mostly by calling a single method on that frame's state. Commands matching none
 * of the seven strings are ignored.
 */
package Viewer.DicomPrint.Composer;

import MelvaVo.EventFrameLookup;

import Viewer.Handler.AbstractActionHandler;

import java.awt.event.ActionEvent;

public class PrintComposerActionHandler extends AbstractActionHandler {

    @Override
    public void executeAction(ActionEvent e) {
        // The literal is compared first, so a null action command matches nothing instead of
        // throwing.
        if ("REMOVE-ALL-KEY-IMAGES".equals(e.getActionCommand())) {
            removeAllKeyImages(e);
        } else if ("REMOVE-SELECTED-TAB".equals(e.getActionCommand())) {
            removeSelectedTab(e);
        } else if ("REMOVE-KEY-IMAGE".equals(e.getActionCommand())) {
            removeKeyImage(e);
        } else if ("PRINT-IMAGES".equals(e.getActionCommand())) {
            printImages(getFrame(e));
        } else if ("IMAGE-LAYOUT".equals(e.getActionCommand())) {
            showImageLayout(e);
        } else if ("SHOW-SETTINGS".equals(e.getActionCommand())) {
            showSettings(e);
        } else if ("SHOW-PRINTER-EDITOR".equals(e.getActionCommand())) {
            showPrinterEditor(e);
        }
    }

    private PrintComposerFrame getFrame(ActionEvent e) {
        // An event from a frame that is not a PrintComposerFrame makes this cast throw
        // ClassCastException.
        return (PrintComposerFrame) EventFrameLookup.getMainframeFrame(e);
    }

    private void removeAllKeyImages(ActionEvent e) {
        PrintComposerFrame frame = getFrame(e);
        PrintComposerFrameState frameState = frame.getFrameState();
        frameState.reloadComposer();
    }

    private void removeSelectedTab(ActionEvent e) {
        PrintComposerFrame frame = getFrame(e);
        PrintComposerFrameState frameState = frame.getFrameState();
        frameState.updateFromFirstSlice();
    }

    private void removeKeyImage(ActionEvent e) {
        PrintComposerFrame frame = getFrame(e);
        PrintComposerFrameState frameState = frame.getFrameState();
        frameState.unregisterLayoutListeners();
    }

    /**
     * Package-visible and takes the frame itself, so printing can be started without an action
     * event.
     */
    void printImages(PrintComposerFrame frame) {

        PrintComposerFrameState state = frame.getFrameState();
		state.sendToPrinter();
	}

	private void showImageLayout(ActionEvent e) {
        PrintComposerFrame frame = getFrame(e);
        PrintComposerFrameState frameState = frame.getFrameState();
        frameState.updateLinkedViews();
    }

    private void showSettings( ActionEvent e) {
        PrintComposerFrame frame = getFrame(e);
        // Passes true to the frame's protocol panel toggle; the frame state is not involved here.
        frame.toggleProtocolPanel( true );
    }

    private void showPrinterEditor(ActionEvent e) {
        PrintComposerFrame frame = getFrame(e);
        PrintComposerFrameState frameState = frame.getFrameState();
        frameState.editPrinter();
    }

}
