package GuiUtilities.Util;

import com.syrobex.lib.logging.DebugManager;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.Window;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Class for managing always-on-top state of frames.
 *
 *
 */
public class AlwaysOnTop {
    /** Frames on which setAlwaysOnTop(true) has been called. */
    private static final Map mFrames = Collections.synchronizedMap(new WeakHashMap());

    /**
     * Wrapper for frame.setAlwaysOnTop() to take care of tracking always-on-top frames.
     * <p>
     * Must pass a valid (non-null) Frame reference or no action will be taken.
     *
     * @param frame the frame whose always-on-top state is being set
     * @param onTop new always-on-top state
     *
     */
    public static void setAlwaysOnTop(Frame frame, boolean onTop) {
        // When the toolkit lacks support the frame is left unchanged and not tracked.
        if( !isAvailable() || frame == null ) {
            // If not available or the frame param is null, do nothing
            return;
        }

        debug("In AlwaysOnTop.setAlwaysOnTop(); frame = " + frame + "; onTop = " + onTop);

        // Call the setAlwaysOnTop() method on the passed frame
        frame.setAlwaysOnTop( onTop );

        if (onTop) {
            // Add the frame to the set of always-on-top frames
            debug("Adding frame to set of always-on-top frames");
            // Weak keys let disposed frames be collected without an explicit removal; only the key
            // set is used.
            mFrames.put(frame, null);

        }
        else {
            // The frame no longer has always-on-top status, remove it
            debug("Removing frame from set of always-on-top frames");
            mFrames.remove( frame );
        }

        debug("Always-on-top frames: " + mFrames.keySet());
    }

    /**
     * @return the first showing always-on-top frame, or null if there is none
     *
     */
    public static Frame getAlwaysOnTopFrame() {
        if( !isAvailable() ) {
            // If not supported, just return null
            return null;
        }

        debug("In AlwaysOnTop.getAlwaysOnTopFrame()");

        // If we've called setAlwaysOnTop(true) on this frame we know it is the one
        Iterator iter = mFrames.keySet().iterator();
        while( iter.hasNext() ) {
            // Find the first visible always-on-top frame and return it
            Frame tempFrame = (Frame)iter.next();
            // The debug call dereferences the frame before the null test below, so the test does
            // not guard it.
            debug("Possible candidate frame " + tempFrame + "; isShowing(): " + tempFrame.isShowing());

            // Frames that are hidden or disposed stay in the map, so only showing frames count.
            if (tempFrame != null && tempFrame.isShowing()) {
                debug("Returning valid always-on-top frame: " + tempFrame);
                // With several showing frames, which is returned depends on the hash order of the
                // map.
                return tempFrame;
            }
        }

        // If we didn't find one, return null
        debug("Didn't find a valid always-on-top frame");
        return null;
    }


    /**
     * Iconizes the always-on-top frame(s) if any.
     *
     */
    public static void iconizeAlwaysOnTopFrames() {
        if( !isAvailable() ) {
            // If not supported, just return
            return;
        }

        debug("In AlwaysOnTop.iconizeAlwaysOnTopFrames()");

        // If we've called setAlwaysOnTop(true) on this frame we know it is the one
        Iterator iter = mFrames.keySet().iterator();
        while( iter.hasNext() ) {
            // Iconize any visible always-on-top frame
            Frame tempFrame = (Frame)iter.next();
            debug("Possible candidate frame " + tempFrame + "; isShowing(): " + tempFrame.isShowing());

            if (tempFrame != null && tempFrame.isShowing()) {
                // Every showing always-on-top frame is iconized, not just the first.
                tempFrame.setState(Frame.ICONIFIED);
            }
        }

        // Logged on every call, even when frames were iconized.
        debug("Didn't find a valid always-on-top frame");
    }


    /**
     * Wrapper for Toolkit.getDefaultToolkit().isAlwaysOnTopSupported();
     *
     * @return true iff always-on-top functionality is supported
     *
     */
    public static boolean isAvailable() {
        return Toolkit.getDefaultToolkit().isAlwaysOnTopSupported();
    }

    /**
     * Returns an appropriate Frame parent given a Frame argument and user desires on the modal
     * nature of the child dialog.
     * <p>
     * If the dialog is modal and there is a showing always-on-top frame, that frame is
     * returned so the dialog stays above it; otherwise the passed frame is returned.
     *
     * @param frame the frame from which to base the choice of parent
     * @param modal the user desire for the modal state of the dialog
     *
     * @return the appropriate parent
     *
     */
    public static Frame getParentForDialog(Frame frame, boolean modal) {
        // Safe cast: findParent returns either the passed frame or an always-on-top Frame.
        return (Frame)findParent(frame, modal);
    }


    /**
     * Returns an appropriate parent window given a Dialog argument and user desires on the modal
     * nature of the child dialog.
     * <p>
     * If the dialog is modal and there is a showing always-on-top frame, that frame is
     * returned so the dialog stays above it; otherwise the passed dialog is returned.
     *
     * @param dialog the dialog from which to base the choice of parent
     * @param modal the user desire for the modal state of the dialog
     *
     * @return the appropriate parent
     *
     */
    public static Window getParentForDialog(Dialog dialog, boolean modal) {
        return findParent(dialog, modal);
    }


    /**
     * This helper function contains the logic to determine an appropriate parent for a Dialog.
     *
     * @param win the window to consider as a parent - it is returned unless the dialog is modal
     * and an always-on-top frame is found
     *
     * @return the appropriate parent for the given inputs
     *
     */
    private static Window findParent(Window win, boolean modal) {
        debug("In AlwaysOnTop.getParentForDialog()");

        Frame alwaysOnTopFrame = getAlwaysOnTopFrame();

        // Modal dialogs are parented to the always-on-top frame
        if( modal && alwaysOnTopFrame != null ) {
            debug("modal = " + modal + "; alwaysOnTopFrame = " + alwaysOnTopFrame);
            debug("getParentForDialog() returning: " + alwaysOnTopFrame);
            return alwaysOnTopFrame;
        }

        debug("modal = " + modal + "; alwaysOnTopFrame = " + alwaysOnTopFrame);
        debug("getParentForDialog() returning: " + win);

        // Not modal or no always-on-top parent, just pass it forward
        return win;
    }


    /**
     * Helper function allowing debugging of this class.
     *
     * @param message a message to write if debugging is enabled
     *
     * @return true iff message written
     *
     */
    private static boolean debug(String message ) {
        return DebugManager.getDefault().printDebug("AlwaysOnTop", message);
    }
}
