/*
 * Plugs DSA into the viewer. Creating the feature registers the DSA action descriptor, with its
 * title, icon and shortcut X, under the manipulation category. Each viewing frame then gets a
 * DsaFrameExtender.
 */
package MelvaVo;

import static java.awt.event.KeyEvent.VK_UNDEFINED;
import static java.awt.event.KeyEvent.VK_X;

import Viewer.Feature.FeatureException;
import Viewer.Feature.FrameExtender;
import Viewer.Feature.FrameExtenderFactory;
import Viewer.Feature.ViewerFeature;
import Viewer.Gui.Mainframe.ViewerFrame;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Session.ViewerSession;

import com.syrobex.lib.guiutilities.actions.ActionDescriptor;
import com.syrobex.lib.guiutilities.actions.ShortcutKeysSequence;

public class DsaFeature extends FrameExtenderFactory {
	private static final String TITLE = "Digital Subtraction Angiography";
	/**
	 * Action key; DsaController obtains the action by this same name, so the two must stay equal.
	 */
	static final String NAME = "DSA";
	
	private static final ActionDescriptor DESCRIPTOR = new ActionDescriptor(NAME, TITLE,
			ViewerIconLoader.loadIcon("dsa.png"), TITLE, VK_UNDEFINED, false, ShortcutKeysSequence.create(VK_X));
	
	@Override
	public boolean isEnabled() {
		return false;
	}

	@Override
	public FrameExtender createExtender(ViewerFrame frame) {
		// Only a ViewingFrame can host DSA; other frames get no extender.
		if (frame instanceof ViewingFrame) {
			return new DsaFrameExtender((ViewingFrame)frame);
		}
		else {
			return null;
		}
	}
	
	@Override
	public ViewerFeature createFeature(ViewerSession session) throws FeatureException {
		// The descriptor is registered in the session's action registry before the base class
		// creates the feature.
		session.getActionRegistry().registerDescriptor(DESCRIPTOR, ActionCategories.MANIPULATION);
		return (super.createFeature(session));
	}

	@Override
	public String getName() {
		return NAME;
	}
}
