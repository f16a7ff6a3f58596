/*
 * Owns the session-wide listeners for the tomosynthesis feature. install registers a workflow
 * event listener on the session and a window-event listener on the AWT toolkit; uninstall removes
 * both and drops the session. The class also registers data-order listeners and fires
 * DataOrderEvents through the session, each post method with its own fixed code. A static check
 * tells whether an event comes from this session's active VIEWER frame.
 */
package Viewer.Layout;

import GuiUtilities.Event.EventListener;
import GuiUtilities.Event.EventQueueUtilities;

import Viewer.Feature.FrameExtender.FrameType;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.Mainframe.ViewerFrameUtils;
import Viewer.Session.ViewerSession;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;

import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.util.EventObject;

public class TomosynthesisListenerRegistry {

	private ViewerSession session;
	/**
	 * Non-null exactly while installed; install and uninstall use it as their guard, so repeated
	 * calls to either do nothing.
	 */
	private EventListener eventListener = null;
	private AWTEventListener awtListener = null;
	
	public TomosynthesisListenerRegistry(ViewerSession session) {
		this.session = session;
	}
	
	public void install() {
		if(this.eventListener != null) {
			// already registered
			return;
		}

		EventQueueUtilities.ensureEventDispatcherThread();
		
        eventListener = createEventListener(session);
        awtListener = createAwtListener(session);
        session.addEventListener(EventObject.class, eventListener);
        // With WINDOW_EVENT_MASK, only window events reach the AWT listener.
        Toolkit.getDefaultToolkit().addAWTEventListener(awtListener, AWTEvent.WINDOW_EVENT_MASK);
	}
	
	public void uninstall() {
		if(this.eventListener == null) {
			// already unregistered
			return;
		}

        Toolkit.getDefaultToolkit().removeAWTEventListener(awtListener);
        session.removeEventListener(EventObject.class, eventListener);
        awtListener = null;
		eventListener = null;
		// The session reference is released along with both listeners.
		session = null;
	}

    /**
     * An event matches only a VIEWER ViewingFrame of this session whose workflow item is the
     * active one.
     */
    static boolean matchesViewerFrame(EventObject event, ViewerSession session) {
        if (!(event.getSource() instanceof ViewingFrame)) {
            return false;
        }
        ViewingFrame frame = (ViewingFrame)event.getSource();

        if (frame.getFrameType() != FrameType.VIEWER) {
            return false;
        }
        if (session != frame.getSession()) {
            return false;
        }
        return ViewerFrameUtils.isActiveWorkflowItem(frame.getFrameContext().getWorkflowItemId());
    }
    
    private static EventListener createEventListener(final ViewerSession session) {
        return new TomosynthesisWorkflowEventListener(session);
    }

    private static AWTEventListener createAwtListener(final ViewerSession session) {
        return new LayoutAwtEventListener(session);
    }
    
    public void addListener(DataOrderEventListener listener) {
    	// Registers for DataOrderEvent only, the type the post methods below fire.
    	session.addEventListener(DataOrderEvent.class, listener);
    }
    
    public void removeListener(DataOrderEventListener listener) {
    	session.removeEventListener(DataOrderEvent.class, listener);
    }

    static void postFrameOpened(ViewerSession session, ViewingFrame frame) {
        // An inactive frame fires nothing.
        if (!frame.isFrameActive()) {
            return;
        }

        // Takes the workflow item id from the frame itself; the other post methods receive the id
        // as an argument.
        DataOrderEvent event = new DataOrderEvent(frame, frame.getFrameContext().getWorkflowItemId(), 1);
        session.fireEvent(event);
    }

    static void postItemActivated(ViewerSession session, ViewingFrame frame, UniversalWorkflowItemId itemId, boolean isNavigation) {
        // This is the only post method that passes the navigation flag.
        DataOrderEvent event = new DataOrderEvent(frame, itemId, 2, isNavigation);
        session.fireEvent(event);
    }

    static void postItemClosed(ViewerSession session, ViewingFrame frame, UniversalWorkflowItemId itemId) {
        DataOrderEvent event = new DataOrderEvent(frame, itemId, 3);
        session.fireEvent(event);
    }

    static void postItemOpened(ViewerSession session, ViewingFrame frame, UniversalWorkflowItemId itemId) {
        DataOrderEvent event = new DataOrderEvent(frame, itemId, 4);
        session.fireEvent(event);
    }
}
