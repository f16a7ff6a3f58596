/*
 * Factory for the bitmap overlay feature. createFeature registers the overlay action descriptor in
 * the VIEW category and then delegates to the superclass. createExtender builds a
 * BitmapOverlayExtender only for BaseViewerFrame instances and returns null for any other frame.
 * isEnabled always reports false.
 */
package MelvaVo;

import Viewer.Feature.FeatureException;
import Viewer.Feature.FrameExtender;
import Viewer.Feature.FrameExtenderFactory;
import Viewer.Feature.ViewerFeature;
import Viewer.Gui.Mainframe.BaseViewerFrame;
import Viewer.Gui.Mainframe.ViewerFrame;
import Viewer.Session.ViewerSession;

import com.syrobex.lib.guiutilities.actions.ActionDescriptor;

import java.awt.event.KeyEvent;

public class BitmapOverlayFeature extends FrameExtenderFactory {

	/**
	 * BitmapOverlayExtender uses this key to obtain its action, which ties the action to the
	 * descriptor registered below.
	 */
	public final static String overlayKey = "BITMAP_OVERLAY";
	private final static String displayName = "Bitmap Overlay";		
	private final static String description = "Image Overlay";
	/**
	 * Built once, when the class loads, including loading the icon; VK_UNDEFINED gives the action
	 * no key code.
	 */
	private final static ActionDescriptor overlayDescriptor = new ActionDescriptor(overlayKey, description,  ViewerIconLoader.loadIcon("image-overlay.png"), description,
			KeyEvent.VK_UNDEFINED, true);
	
	@Override
	public String getName() {
		return displayName;
	}
	
	@Override
	public FrameExtender createExtender(ViewerFrame frame) {

		if (frame instanceof BaseViewerFrame) {
			return new BitmapOverlayExtender((BaseViewerFrame) frame);
		}

		return null;
	}
	
	@Override
	public boolean isEnabled() {
		return false;
	}
	
	@Override
	public ViewerFeature createFeature(ViewerSession session) throws FeatureException {
		// The descriptor is registered before the superclass creates the feature.
		session.getActionRegistry().registerDescriptor(overlayDescriptor, ActionCategories.VIEW);
		return super.createFeature(session);
	}
}
