/*
 * Handles the Ctrl+P binding by starting a print of the frame's images through the extender's
 * shared action handler.
 */
package Viewer.DicomPrint.Composer;

import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class PrintComposerKeyListener extends KeyAdapter {
    final PrintComposerFrameExtender extender;

    PrintComposerKeyListener(PrintComposerFrameExtender extender) {
        this.extender = extender;
    }

    @Override
    public void keyPressed(KeyEvent event) {
        // The modifiers must equal Ctrl exactly, so Ctrl+Shift+P or Ctrl+Alt+P does nothing here.
        if(event.getKeyCode() == KeyEvent.VK_P && event.getModifiers() == InputEvent.CTRL_MASK) {
            extender.actionHandler.printImages(extender.frame);
        }
    }
}
