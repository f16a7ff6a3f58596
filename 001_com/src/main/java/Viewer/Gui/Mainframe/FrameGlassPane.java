package Viewer.Gui.Mainframe;

import java.awt.Cursor;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

import javax.swing.JComponent;
import javax.swing.JFrame;

/**
 * Glass pane laid over a viewing frame while a load runs: it shows the wait cursor and takes the
 * mouse and key input, so that the frame's components get none until the pane is hidden again.
 */
public class FrameGlassPane extends JComponent {

    private final JFrame frame;

    public FrameGlassPane(JFrame frame) {
        this.frame = frame;
        setOpaque(false);
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        InputBlocker blocker = new InputBlocker();
        addMouseListener(blocker);
        addMouseMotionListener(blocker);
        addMouseWheelListener(blocker);
        addKeyListener(blocker);
        setFocusTraversalKeysEnabled(false);
    }

    /**
     * Takes the keyboard focus while shown, and hands it back to the frame's content when hidden.
     */
    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        if (visible) {
            requestFocusInWindow();
        } else if (frame.isFocused()) {
            frame.getContentPane().requestFocusInWindow();
        }
    }

    private static final class InputBlocker extends MouseAdapter implements KeyListener {
        private static void block(InputEvent event) {
            event.consume();
        }

        @Override
        public void mousePressed(MouseEvent event) {
            block(event);
        }

        @Override
        public void mouseReleased(MouseEvent event) {
            block(event);
        }

        @Override
        public void mouseClicked(MouseEvent event) {
            block(event);
        }

        @Override
        public void mouseDragged(MouseEvent event) {
            block(event);
        }

        @Override
        public void mouseWheelMoved(MouseWheelEvent event) {
            block(event);
        }

        public void keyPressed(KeyEvent event) {
            block(event);
        }

        public void keyReleased(KeyEvent event) {
            block(event);
        }

        public void keyTyped(KeyEvent event) {
            block(event);
        }
    }
}
