/*
 * Base for mouse tool handlers. begin optionally clears the selection, queues a viewing area
 * refresh and calls the subclass's activate, which selects the tool, configures it and applies its
 * cursor. applyMode stores the tool name in preferences. activateFor reads that name back, and
 * switchTool maps it to a handler.
 */
package Viewer.Handler;

import Viewer.Gui.Mainframe.BaseViewerFrame;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.MouseHandler.MouseToolSet;

import java.awt.Cursor;

import javax.swing.SwingUtilities;

public abstract class ToolHandler extends AbstractActionHandler {

    protected BaseViewerFrame frame;

    public ToolHandler(BaseViewerFrame frame) {
        this.frame = frame;
    }

    protected abstract void activate();

    public void begin(boolean clearMouseTools) {
        if (clearMouseTools) {
            frame.getStackingSession().getInteractionState().clearSelection();
        }
        // The refresh is queued on the Swing event thread rather than run here, so when called on
        // that thread it runs after activate has set the tool up.
        this.scheduleRefresh(frame);
        activate();
    }

    private static void scheduleRefresh(BaseViewerFrame frame) {
        // refresh screen after action
        SwingUtilities.invokeLater(new ViewerRefreshTask(frame));
    }

    public void start() {
        // User-started tools clear the selection; switchTool calls begin(false) to keep it.
        begin(true);
    }

    protected void applyCursor(boolean adjust_top, Cursor mouseCursor, String action) {
        applyMode(frame, adjust_top, mouseCursor, action);
    }

    protected MouseToolSet selectTool(String actionName) {
        // Ends any running interaction before the tool bar changes. The handler the session then
        // holds must be a MouseToolSet, or the cast throws ClassCastException.
        frame.getStackingSession().endInteraction();
        frame.getToolBar().selectActionCommand(actionName);
        return (MouseToolSet)frame.getStackingSession().getHandler();
    }

    /**
     * Applies a mouse tool's state, cursor and mode to the frame.
     *
     * @param frame    the frame
     * @param applySeries flag passed on to the viewing area.
     * @param mouseCursor the cursor
     * @param action             the action this mouse tool corresponds to.
     */
    public static void applyMode(BaseViewerFrame frame, boolean applySeries, Cursor mouseCursor, String action) {
        frame.getViewingArea().setEnabled(applySeries);
        frame.getStatusBar().updateMouseIcons();
        frame.getViewingArea().setCursor(mouseCursor);
        // A null action leaves the remembered tool unchanged.
        if (action != null) {
            frame.getPreferences().setLastToolUsed(action);
        }
    }

    /**
     * Activates the current mouse tool in the specified frame.
     */
    public static void activateFor(BaseViewerFrame frame) {
        String mode = frame.getPreferences().getLastToolUsed();
        switchTool(frame, mode);
    }

    /**
     * Activates the specified mouse tool.
     */
    public static void switchTool(BaseViewerFrame frame, String newMode) {
        // For example, a stored "ZOOM" creates a new ZoomHandler and begins it without clearing
        // the selection. Names not listed here go to enableFeature, with drag-and-swap as the
        // fallback when that returns false. A null name throws NullPointerException.
        if (newMode.equals("STACK")) {
            if (frame instanceof ViewingFrame) {
                frame.getStackingSession().getLinkedDataHandler().begin(false);
            } else {
                frame.startDragAndSwap();
            }
        } else if (newMode.equals("WINDOW-LEVEL")) {
            new WindowLevelToolHandler(frame).begin(false);
        } else if (newMode.equals("PAN")) {
            new PanHandler(frame).begin(false);
        } else if (newMode.equals("ZOOM")) {
            new ZoomHandler(frame).begin(false);
        } else if (newMode.equals("DRAG-AND-SWAP")) {
            new DragAndSwapHandler(frame).begin(false);
        } else {
            if (!frame.enableFeature(newMode, false)) {
                frame.startDragAndSwap();
            }
        }
    }

    protected BaseViewerFrame getFrame() {
        return frame;
    }
}
