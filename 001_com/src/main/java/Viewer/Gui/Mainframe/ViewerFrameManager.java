/*
 * Tracks the session's viewer windows through three fields. activeFrame is returned by
 * getPrimaryWindow and set by setSecondaryWindow. primaryFrame is the first frame registered or a
 * lazily filled fallback, and getSecondaryWindow returns it. secondaryFrame is filled on demand by
 * getTertiaryWindow. The frames themselves live in the session's mainframe window set, filtered to
 * FrameType.VIEWER on every read. New frames go through createAndRegisterFrame, reuse goes through
 * getQuaternaryWindow, and setTertiaryWindow removes a frame and repairs all three fields before
 * bringing a remaining frame forward.
 */
package Viewer.Gui.Mainframe;

import Viewer.Feature.FrameExtender.FrameType;
import Viewer.Session.ViewerSession;

import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.tools.lib.PlatformGuiUtilities;
import com.syrobex.viewer.dicomstorage.WorkstationPreferences;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;

public class ViewerFrameManager implements Viewer.Session.WindowHolder {
    /**
     * Frame that most calls treat as current; any non-null value must be of type VIEWER, which
     * setSecondaryWindow checks.
     */
    private ViewingFrame activeFrame;
	private ViewingFrame primaryFrame;
    private ViewingFrame secondaryFrame;

    private final ViewerSession sessionProvider;

    public ViewerFrameManager(ViewerSession sessionProvider) {
    	this.activeFrame = null;
        this.primaryFrame = null;
        this.secondaryFrame = null;

        this.sessionProvider = sessionProvider;
    }

    @Override
    public ViewingFrame getPrimaryWindow() {
        return activeFrame;
    }

    @Override
    public ViewingFrame getSecondaryWindow() {
        // Falls back to the current active frame the first time it is read while unset; it can
        // still return null if no frame is active.
        if (primaryFrame == null) {
            setPrimaryFrame(getPrimaryWindow());
        }
        return primaryFrame;
    }

    @Override
	public ViewingFrame getTertiaryWindow() {
        // Filled once from getQuaternaryWindow, which reuses an idle viewer frame or creates a new
        // one, so this call may open a window.
        if (secondaryFrame == null) {
            secondaryFrame = getQuaternaryWindow();
            DebugManager.getDefault().printTrace("Creating Secondary Window "+secondaryFrame);
        }
        return secondaryFrame;
    }

    boolean hasSecondaryFrame() {
        return secondaryFrame != null;
    }

    @Override
    public void setPrimaryWindow(ViewingFrame frame) {
        // findPreferredWindow picks among the current viewer frames; with no frames and no match
        // the active frame becomes null, while a non-empty list with no match throws.
        ViewerFrame preferredWindow = Viewer.Session.WindowRegistry.findPreferredWindow(
        		getViewerFrames(), FrameType.VIEWER, frame);
        if (!getViewerFrames().isEmpty() && preferredWindow == null) {
            throw new IllegalStateException("Error updating current ViewingFrame. This is a bug.");
        }
        setSecondaryWindow((ViewingFrame) preferredWindow);
    }

    @Override
    public void setSecondaryWindow(ViewingFrame secondaryFrame) {
		// Null is allowed and clears the active frame; any other frame must be a VIEWER, or Guava
		// throws IllegalArgumentException.
		if (secondaryFrame != null) {
			Preconditions
					.checkArgument(secondaryFrame.getFrameType() == FrameType.VIEWER,
							"Expected FrameType.VIEWER but was "
									+ secondaryFrame.getFrameType());
		}
    	this.activeFrame = secondaryFrame;
    }

    private void registerFrame(ViewingFrame frame) {
        // Checked before the session add below, so only the very first viewer frame becomes
        // primaryFrame; after the add the set would no longer be empty.
        if (getViewerFrames().isEmpty()) {
            setPrimaryFrame(frame);
        }

        sessionProvider.addMainframeWindow(frame);

        setSecondaryWindow(frame);
    }

    private void setPrimaryFrame(ViewingFrame primaryFrame) {
        this.primaryFrame = primaryFrame;

        // Keeps the two fields distinct: if the new primary is the current secondary, the
        // secondary is cleared and later recomputed by getTertiaryWindow.
        if (this.primaryFrame == this.secondaryFrame) {
            this.secondaryFrame = null;
        }
    }

    @Override
    public void setTertiaryWindow(ViewingFrame secondayFrame) {
    	// The frame is removed from the session before the active frame is recomputed from the
    	// session's viewer frames.
    	sessionProvider.removeMainframeWindow(secondayFrame);
    	setPrimaryWindow(null);
    	// If the removed frame was primary, the newly chosen active frame replaces it; if it was
    	// the secondary, that slot is emptied for getTertiaryWindow to refill.
    	if(secondayFrame == this.primaryFrame) {
    		setPrimaryFrame(getPrimaryWindow());
    	}
        if(secondayFrame == this.secondaryFrame) {
            this.secondaryFrame = null;
        }
        // Brings a viewer frame forward so that one stays active after the removal.
        ensureActiveFrame();
    }

    @Override
    public ViewingFrame getQuaternaryWindow() {
        // Iterates a fresh HashSet, so when several frames qualify, set order decides which one is
        // chosen; a frame whose workflow item is not active is treated as free for reuse and is
        // brought forward and made active.
        for (ViewingFrame windowFrame : (Collection<ViewingFrame>) getViewerFrames()) {
            if (!ViewerFrameUtils.isActiveWorkflowItem(windowFrame.getFrameContext().getWorkflowItemId())) {
                return moveFrameToFront(windowFrame);
            }
        }
        // No idle frame exists, so a new one is created, registered, brought to the front and
        // returned.
        final ViewingFrame returnWindow = createAndRegisterFrame(true);
        DebugManager.getDefault().printTrace("Creating new Viewing Frame: " + returnWindow.buildTitle());
        DebugManager.getDefault().printDebug(returnWindow.toString());
        return returnWindow;
    }

	protected final ViewingFrame createAndRegisterFrame(boolean addToSession) {
		// The source and the frame reference each other: the frame is built with the source, and
		// then the source receives the frame as its workflow context.
		ViewerFrameSource source = new ViewerFrameSource(this,
				sessionProvider.getRelevantPriorProvider());
        ViewingFrame windowFrame = new ViewingFrame(sessionProvider, source, FrameType.VIEWER);

        boolean maxToAllMonitors = WorkstationPreferences.getInstance().isMaximizeToAllMonitors();
        DebugManager.getDefault().printTrace("Maximize viewing window to multiple monitors (see BZ43601): " + maxToAllMonitors);
        // Whether a maximized frame spans all monitors follows the workstation preference.
        windowFrame.setMaximizeToScreen(maxToAllMonitors);
        source.setWorkflowContext(windowFrame);

        registerFrame(windowFrame);

        // Brought to the front only when the flag is set; in both cases the frame ends up as the
        // active frame, which registerFrame has already done.
        if (addToSession) {
            windowFrame.bringToFront();
        }

        setSecondaryWindow(windowFrame);
        return windowFrame;
    }

    public int getFrameCount() {
        return getViewerFrames().size();
    }

    public Collection getViewerFrames() {
        // Builds a new set on each call from the session's mainframe windows of type VIEWER;
        // FrameTypePredicate casts each window to ViewerFrame.
        Set activeFrames = new HashSet();
        CollectionUtils.select(sessionProvider.getMainframeWindows(), new FrameTypePredicate(FrameType.VIEWER), activeFrames);
        return activeFrames;
    }

    private void ensureActiveFrame() {
        // Prefers primaryFrame, which is filled from the active frame when unset; otherwise it
        // falls back to any viewer frame, chosen by set iteration order.
        ViewingFrame activeFrame = getSecondaryWindow();
        if (activeFrame == null) {
            Iterator frameIterator = getViewerFrames().iterator();
            while (frameIterator.hasNext()) {
                ViewingFrame frame = (ViewingFrame) frameIterator.next();
                if (frame.getFrameType() == FrameType.VIEWER) {
                    activeFrame = frame;
                    break;
                }
            }
        }

        if (activeFrame != null) {
            moveFrameToFront(activeFrame);
        }
    }

    public boolean activateFrameMatching(Predicate matcher) {
        // Takes the first frame the Guava predicate accepts, in set order; returns false and
        // changes nothing when none matches.
        ViewingFrame foundFrame = findFirstMatch(getViewerFrames(), matcher);
        if (foundFrame == null) {
            return false;
        }
        moveFrameToFront(foundFrame);
        return true;
    }

    private static ViewingFrame findFirstMatch(Collection frameList, Predicate matcher) {
        for (ViewingFrame frame : (Collection<ViewingFrame>)frameList) {
            if (matcher.apply(frame)) {
                return frame;
            }
        }
        return null;
    }


    private ViewingFrame moveFrameToFront(ViewingFrame foundFrame) {
        // The platform helper raises the window, and then it becomes the active frame.
        PlatformGuiUtilities.moveToFront(foundFrame);
        setSecondaryWindow(foundFrame);
        return foundFrame;
    }
}
