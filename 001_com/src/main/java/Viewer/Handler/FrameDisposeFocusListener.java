/*
 * Disposes its frame as soon as the frame loses window focus, so the tooltip window closes when
 * the user clicks elsewhere. Gaining focus does nothing.
 */
package Viewer.Handler;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

import javax.swing.JFrame;

final class FrameDisposeFocusListener implements WindowFocusListener {

    final JFrame frame;

    FrameDisposeFocusListener(JFrame frame) {
        this.frame = frame;
    }

    @Override
    public void windowGainedFocus(WindowEvent e) {
    }

    @Override
    public void windowLostFocus(WindowEvent e) {
        frame.dispose();
    }
}
