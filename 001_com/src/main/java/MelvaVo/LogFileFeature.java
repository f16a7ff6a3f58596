/*
 * Plugs log upload into the viewer. It registers the feature, attaches a LogUploadFrameExtender to
 * viewing frames, and creates a LogUploadFeature per session. The static upload entry point checks
 * that a session exists and that this feature is in its feature set. It then asks the session's
 * LogUploadFeature to upload, passing an UploadTrigger as the callback. That trigger calls the
 * feature's uploader only when it receives true.
 */
package MelvaVo;

import Viewer.Feature.FeatureSet;
import Viewer.Feature.FrameExtender;
import Viewer.Feature.FrameExtenderFactory;
import Viewer.Feature.ViewerFeature;
import Viewer.Gui.Mainframe.ViewerFrame;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Session.ViewerSession;

import com.syrobex.lib.guiutilities.actions.ActionDescriptor;
import com.syrobex.lib.logging.DebugManager;

import java.awt.event.KeyEvent;
import java.util.Iterator;

/**
 * The LogFileFeature provides functionality to send logfiles to the server.
 */
public class LogFileFeature extends FrameExtenderFactory {
	// the id of the action
	static final String sendLogFilesId = "SEND-LOG-FILES";
	// the label of the action
	private static final String sendLogFilesLabel = "Send Log Files to Server";

	/**
	 * The action's key code is KeyEvent.VK_UNDEFINED, so no real key is attached.
	 */
	static final ActionDescriptor sendLogFilesDescriptor = new ActionDescriptor(sendLogFilesId, sendLogFilesLabel, null, sendLogFilesLabel, KeyEvent.VK_UNDEFINED,  false);

	
	public LogFileFeature() {
	}
	
	@Override
	public FrameExtender createExtender(ViewerFrame c) {
		// Only ViewingFrame frames get the upload extender; other frames get null.
		if (c instanceof ViewingFrame) {
			return new LogUploadFrameExtender((ViewingFrame)c);
		}
		return null;
	}

	@Override
	public String getName() {
		return "Upload Log Files";
	}

	@Override
	public boolean isEnabled() {
		return true;
	}
	
	@Override
	public ViewerFeature createFeature(ViewerSession session) {
		return new LogUploadFeature(session);
	}

	public static void upload(ViewerSession session, boolean automatic) {
		// A null session or a missing LogFileFeature only logs and returns, so callers need no
		// checks of their own.
		if (session == null) {
			DebugManager.getDefault().printTrace("AutomaticLogFileUploader: uploading is not possible since there is no active session.");
			return;
		}

		if (!isLogFileFeatureEnabled(session)) {
			DebugManager.getDefault().printTrace("AutomaticLogFileUploader: uploading is not possible since the LogFileFeature is not enabled.");
			return;
		}

		// The cast assumes the session registered a LogUploadFeature through createFeature.
		LogUploadFeature feature = (LogUploadFeature) session.findFeatureHandler(LogUploadFeature.class);
		feature.upload(createUploadCallback(feature, automatic));

		DebugManager.getDefault().printTrace("AutomaticLogFileUploader: UploadLogFilesIfNecessary() done");
	}

	/**
	 * Returns true on the first LogFileFeature found. A null feature set gives false, so no upload
	 * starts.
	 */
	private static boolean isLogFileFeatureEnabled(ViewerSession session) {
		FeatureSet featureRegistry = session.getFeatureSet();
		if (featureRegistry != null) {
			Iterator iterator = featureRegistry.getFeatures().iterator();
			while (iterator.hasNext()) {
				// Each registered feature is cast to FrameExtenderFactory before the instanceof
				// test.
				FrameExtenderFactory feature = (FrameExtenderFactory)iterator.next();
				if (feature instanceof LogFileFeature) {
					return true;
				}
			}
		}
		return false;
	}

	private static ValueChangeListener createUploadCallback(LogUploadFeature feature, boolean automatic) {
		/** Callback executed when a check for log upload support has completed. */
		ValueChangeListener callback = new UploadTrigger(feature, automatic);
		return callback;
	}

}
