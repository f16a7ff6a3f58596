/*
 * Registers the magnifier's action descriptor, with shortcut G, in the session's manipulation
 * category, and builds a MagGlassFrameExtender for each frame that qualifies.
 */
package MelvaVo;

import Viewer.Feature.FeatureException;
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

public class MagGlassFeature extends FrameExtenderFactory
{
	public static final String MAG_GLASS_ID = "MAG-GLASS";
	private static final ActionDescriptor DESCRIPTOR = new ActionDescriptor(MAG_GLASS_ID, "Magnification Glass", ViewerIconLoader
			.loadIcon("magGlass.png"), "Magnification Glass", 0, false, ShortcutKeysSequence.create(KeyEvent.VK_G));
	private static final String DISPLAY_NAME = "Magnification Glass";

	/**
	 * Only ViewingFrame frames of type VIEWER get the extender; null means none for other frames.
	 */
	@Override
	public FrameExtender createExtender(ViewerFrame c)
	{
		if (!(c instanceof ViewingFrame) || c.getFrameType() != FrameType.VIEWER)
		{
			return null;
		}
		return new MagGlassFrameExtender((ViewingFrame) c);
	}

	@Override
	public String getName()
	{
		return DISPLAY_NAME;
	}

	@Override
	public boolean isEnabled()
	{
		// Reports the feature as disabled in every case.
		return false;
	}

	@Override
	public ViewerFeature createFeature(ViewerSession p) throws FeatureException
	{
		// The descriptor is registered on every call before the superclass builds the feature.
		p.getActionRegistry().registerDescriptor(DESCRIPTOR, ActionCategories.MANIPULATION);
		return super.createFeature(p);
	}
}
