/*
 * Maps an event back to the viewer window that holds it. Each public getter passes the event and a
 * target class to findAncestorFrame, which checks the class and then calls findAncestorOfSource.
 * That method asks GuiUtilities for the ancestor of that class, starting from the event's source
 * component.
 */
package MelvaVo;

import GuiUtilities.Util.GuiUtilities;

import Viewer.Gui.Mainframe.BaseViewerFrame;
import Viewer.Gui.Mainframe.ViewerFrame;
import Viewer.Gui.Mainframe.ViewingFrame;

import java.awt.Component;
import java.util.EventObject;

/**
 * Miscelaneous code for viewer actions
 */
public class ActionUtil {

	public static BaseViewerFrame getMainframeFrame(EventObject e) {
		return (BaseViewerFrame) findAncestorFrame(e, BaseViewerFrame.class);
	}

	public static ViewingFrame getMainframeWindow(EventObject e) {
		return (ViewingFrame) findAncestorFrame(e, ViewingFrame.class);
	}

	public static ViewerFrame getBaseFrame(EventObject e) {
		return findAncestorFrame(e, ViewerFrame.class);
	}

	private static ViewerFrame findAncestorFrame(EventObject e, Class desiredClass) {
		// Only ViewerFrame or its subtypes are accepted: passing JFrame.class, for example, throws
		// IllegalArgumentException before any search.
		if (!ViewerFrame.class.isAssignableFrom(desiredClass)) {
			throw new IllegalArgumentException("desiredClass must be a subclass of BaseFrame, not " + desiredClass);
		}
		return (ViewerFrame) findAncestorOfSource(e, desiredClass);
	}

	public static Component findAncestorOfSource(EventObject event, Class desiredClass) {
		// A source that is not a Component, such as a model object, gives null instead of a
		// ClassCastException.
		if (!(event.getSource() instanceof Component)) {
			return null;
		}
		return GuiUtilities.getAncestorOfClass((Component) event.getSource(), desiredClass);
	}
}
