/*
 * Mouse listener that disposes its frame when a click is delivered to the frame.
 */
package Viewer.Handler;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JFrame;

final class FrameDisposeMouseListener extends MouseAdapter {

    final JFrame frame;

    FrameDisposeMouseListener(JFrame frame) {
        this.frame = frame;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        frame.dispose();
    }
}
