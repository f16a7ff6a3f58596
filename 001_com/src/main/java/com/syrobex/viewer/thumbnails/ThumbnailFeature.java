/*
 * Registers the thumbnail view with the viewer. It makes one ThumbnailSessionFeature per session
 * and one ThumbnailFrameExtender per supported viewing frame, and the extender takes its
 * preferences from that session feature. It also gives other code a lookup for a frame's thumbnail
 * controller. The feature's action is described once here, and frames fetch it again by the same
 * key.
 */
package com.syrobex.viewer.thumbnails;

import MelvaVo.IconLoader;

import Viewer.Feature.FrameExtender;
import Viewer.Feature.FrameExtender.FrameType;
import Viewer.Feature.FrameExtenderFactory;
import Viewer.Feature.ViewerFeature;
import Viewer.Gui.Mainframe.ViewerFrame;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Session.ViewerSession;

import com.syrobex.lib.guiutilities.actions.ActionDescriptor;
import com.syrobex.lib.guiutilities.actions.ShortcutKeysSequence;

import java.awt.event.KeyEvent;

public class ThumbnailFeature extends FrameExtenderFactory {

	/**
	 * Also used by ThumbnailFrameExtender to get the frame action, which links the toggle handler
	 * to this descriptor.
	 */
	static final String KEY = "THUMBNAIL_VIEW";
	private static final String TITLE = "Thumbnail View";
	private static final String DESCRIPTION = "Toggle thumbnail view of the loaded study";

	static final ActionDescriptor ACTION_DESCRIPTOR = new ActionDescriptor(KEY, TITLE, IconLoader.loadIcon("thumbnail.png"),
		DESCRIPTION, 0, true, ShortcutKeysSequence.create(KeyEvent.VK_T));

	private static final String NAME = "Thumbnails";

	@Override
	public String getName() {
	    return NAME;
	}

	@Override
	public boolean isEnabled() {
		// Always reports false, whatever the session or frame.
		return false;
	}

	@Override
	public ViewerFeature createFeature(ViewerSession session) {
		return new ThumbnailSessionFeature(session);
	}

	/**
	 * Returns null for unsupported frames. Otherwise it expects the session to already hold the
	 * ThumbnailSessionFeature made by createFeature, because the cast and getPreferences need it.
	 */
	@Override
	public FrameExtender createExtender(ViewerFrame frame) {
		if (!supportsFrame(frame)) {
			return null;
		}

		ThumbnailSessionFeature feature = (ThumbnailSessionFeature) frame.getSession().getFeatureHandler(this);
		return new ThumbnailFrameExtender((ViewingFrame) frame, feature.getPreferences());
	}

	/**
	 * Only ViewingFrame frames qualify, and teaching file viewers are excluded.
	 */
	private static boolean supportsFrame(ViewerFrame frame) {
		return (frame instanceof ViewingFrame) && (frame.getFrameType() != FrameType.TEACHING_FILE_VIEWER);
	}

	/**
	 * Frames without a thumbnail extender get ThumbnailView.NONE rather than null, so callers can
	 * use the result without a null check.
	 */
	public static ThumbnailView getThumbnailView(ViewingFrame frame) {
		ThumbnailFrameExtender extender = (ThumbnailFrameExtender) frame.findExtender(ThumbnailFrameExtender.class);
		return (extender == null ? ThumbnailView.NONE : extender.getController());
	}

}
