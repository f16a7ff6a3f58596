/*
 * Adds instant messaging to viewer frames. The first SearchFrame or ViewingFrame seen creates an
 * ImController through ImServiceFactory and binds this factory to that frame's session; later
 * frames of the same session reuse it. Search frames get a MessagingFrameExtender, viewing frames
 * an ImFrameExtender with the session feature's preferences, other frames null. A
 * FeatureCloseListener clears the binding when the feature's registry disposes it.
 */
package com.syrobex.viewer.im;

import Viewer.Feature.FrameExtender;
import Viewer.Feature.FrameExtenderFactory;
import Viewer.Feature.ViewerFeature;
import Viewer.Gui.Mainframe.SearchFrame;
import Viewer.Gui.Mainframe.ViewerFrame;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Session.ViewerSession;

public class InstantMessagingFeature extends FrameExtenderFactory {
	
	ImController controller;
	ViewerSession session;
	
	@Override
	public FrameExtender createExtender(ViewerFrame frame) {
		ViewerSession frameSession = frame.getSession();
		if (!isApplicable(frame, frameSession)) {
			return null;
		}
		ImController controller = getController(frameSession);
		if (frame instanceof SearchFrame) {
			return new MessagingFrameExtender(frameSession, controller);
		}
		ImSessionFeature feature = (ImSessionFeature) frameSession.findFeatureHandler(ImSessionFeature.class);
		if (frame instanceof ViewingFrame) {
			return new ImFrameExtender((ViewingFrame) frame, controller, feature.getImPreferences());
		}
		return null;
	}

	/**
	 * Returns true if the extender can be applied to the specified frame.
	 */
	private boolean isApplicable(ViewerFrame frame, ViewerSession frameSession) {
		// While unbound any session passes; once bound, frames of another session are refused,
		// e.g. a viewing frame of session B while bound to A gets a null extender.
		if (session != null && frameSession != session) {
			return false;
		}
		return frame instanceof SearchFrame
			|| frame instanceof ViewingFrame;
	}

	private ImController getController(ViewerSession session) {
		// Binds the session before creating the controller, and registers the close listener only
		// on creation, so each controller gets one listener.
		if (controller == null) {
			this.session = session;
			controller = ImServiceFactory.createImSession(session);
			ImSessionFeature feature = (ImSessionFeature) session.findFeatureHandler(ImSessionFeature.class);
			feature.getModel().addListener(new FeatureCloseListener(this, feature));
		}
		return controller;
	}

	@Override
	public String getName() {
		return "Instant Messaging";
	}
	
	@Override
	public boolean isEnabled() {
		return true;
	}
	
	@Override
	public ViewerFeature createFeature(ViewerSession session) {
		return new ImSessionFeature(session);
	}

}
