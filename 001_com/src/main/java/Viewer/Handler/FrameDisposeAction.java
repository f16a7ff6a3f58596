/*
 * Swing action that disposes its frame; SmartTooltipDialog binds it to the Escape key.
 */
package Viewer.Handler;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JFrame;

final class FrameDisposeAction extends AbstractAction {

    final JFrame frame;

    FrameDisposeAction(JFrame frame) {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        this.frame.dispose();
    }
}
