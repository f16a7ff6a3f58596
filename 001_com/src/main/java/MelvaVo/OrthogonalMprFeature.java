/*
 * Offers the orthogonal MPR action as a frame feature. Creating the feature registers its action
 * descriptor under the manipulation category in the session's action registry before the base
 * class builds the feature. Each ViewingFrame gets an OrthogonalMprFrameExtender.
 */
package MelvaVo;

import Viewer.Feature.FeatureException;
import Viewer.Feature.FrameExtender;
import Viewer.Feature.FrameExtenderFactory;
import Viewer.Feature.ViewerFeature;
import Viewer.Gui.Mainframe.ViewerFrame;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Session.ViewerSession;

import com.syrobex.lib.guiutilities.actions.ActionDescriptor;

public class OrthogonalMprFeature extends
		FrameExtenderFactory {
	private static final ActionDescriptor descriptor = new ActionDescriptor(
			"ORTHOGONAL-MPR",
			"Orthogonal MPR",
			ViewerIconLoader.loadIcon("orthogonal-planes.png"),
			"",
			0, false);
	
	@Override
	public boolean isEnabled() {
		// Whatever the session or settings, this feature always reports itself as disabled.
		return false;
	}

	@Override
	public FrameExtender createExtender(ViewerFrame frame) {
		// Only ViewingFrame frames get the extender; for other frames it returns null.
		if(frame instanceof ViewingFrame) {
			return new OrthogonalMprFrameExtender((ViewingFrame) frame);
		}
		return null;
	}

	@Override
	public ViewerFeature createFeature(ViewerSession session)
			throws FeatureException {
		session.getActionRegistry().registerDescriptor(descriptor,
				ActionCategories.MANIPULATION);
		return super.createFeature(session);
	}

	@Override
	public String getName() {
		return "Orthogonal MPR";
	}
}
