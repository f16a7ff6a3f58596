package MelvaVo;

import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Imaging.MeasurementTools.ToolManager;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * This class listens for key strokes which edit the annotation and cause it to be rendered again
 */
public class ImageKeyAdapter extends KeyAdapter {


    private ToolManager measurementTool;
    private TextAnnotation state;

    ImageKeyAdapter(ToolManager measurementTool, TextAnnotation state) {
        this.measurementTool = measurementTool;
        this.state = state;
    }



    /**
     * Editing keys change the annotation and trigger a repaint; every key press is consumed,
     * including keys that are not handled.
     */
    @Override
    public void keyPressed(KeyEvent event) {
        boolean repaint = true;
        int keyCode = event.getKeyCode();

        ImageView view = (ImageView) EventFrameLookup.findAncestorOfSource(event, ImageView.class);

        if (keyCode == KeyEvent.VK_ESCAPE) {
            // Escape refreshes the view through the measurement tool, but repaint is still true,
            // so the annotation area is repainted as well.
            measurementTool.refreshView(view);
        }

        // Handle the arrow keys
        else if (keyCode == KeyEvent.VK_LEFT) {
            state.moveCaretLeft();
        } else if (keyCode == KeyEvent.VK_RIGHT) {
            state.moveCaretRight();
        } else if (keyCode == KeyEvent.VK_UP) {
            state.moveLineUp();
        } else if (keyCode == KeyEvent.VK_DOWN) {
            state.moveLineDown();
        } else if (keyCode == KeyEvent.VK_BACK_SPACE) {
            state.deleteBackward();
        } else if (keyCode == KeyEvent.VK_DELETE) {
            state.deleteForward();
        } else if (keyCode == KeyEvent.VK_HOME) {
            state.moveCaretToLineStart();
        } else if (keyCode == KeyEvent.VK_END) {
            state.moveCaretToLineEnd();
        } else if (keyCode == KeyEvent.VK_ENTER) {
            state.splitLine();
        } else {
            // unhandled, no repaint needed
            repaint = false;
        }

        // consuming the event so that other listeners don't see it
        event.consume();
        if (repaint) {
            repaintView(view, state);
        }
    }


    @Override
    public void keyTyped(KeyEvent event) {
        char keyChar = event.getKeyChar();
        // Control characters and action keys are skipped without consuming the event, so other
        // listeners still receive them.
        if (Character.isISOControl(keyChar) || event.isActionKey()) {
            // do nothing if the character is not printable
            return;
        }

        ImageView view = (ImageView) EventFrameLookup.findAncestorOfSource(event, ImageView.class);
        state.insertChar(keyChar);

        repaintView(view, state);

        // consuming the event so that other listeners don't see it
        event.consume();
    }

    /**
     * Repaints only the annotation's bounds together with its hit area, not the whole view.
     */
    public static void repaintView(ImageView view, TextAnnotation input) {
        // the view has no graphics when it is not displayable
        Graphics2D g2 = (Graphics2D) view.getGraphics();
        if (g2 == null) {
            return;
        }

        // getBounds needs the live graphics context to measure the text, which is why a view
        // without graphics is skipped.
        Rectangle originalBounds = input.getBounds(g2, view.getSliceDisplay().getRegion());

        Rectangle excessBounds = input.getHitArea();

        // also repaint the hit area, if any
        if (excessBounds != null) {
            originalBounds.add(excessBounds);
        }

        view.repaint(originalBounds);
    }
}
