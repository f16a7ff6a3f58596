/*
 * Adds an auto-login action to viewer frames. When a feature is created, the shared action
 * descriptor is registered under the utilities category before the base factory builds the
 * feature. Extenders are attached only to BaseViewerFrame instances. The feature reports itself as
 * disabled.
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

public class AutoLoginFeature extends FrameExtenderFactory {
	
	/**
	 * Resolved once at class load and passed twice to the descriptor below.
	 */
	private static final String menuLabel = AutoLoginMessages.getMessage ( "AutoLoginFrameExtender.AutomaticLogin.Menu.Label" );
	
	/**
	 * Static, so every feature creation registers this same descriptor instance.
	 */
	private static ActionDescriptor descriptor = new ActionDescriptor("AUTO-LOGIN", menuLabel, IconLoader.loadIcon("auto.png"),
			menuLabel, KeyEvent.VK_L, true);
	
	@Override
	public boolean isEnabled()
    {
		return false;
    }

	@Override
	public String getName()
    {
        return AutoLoginMessages.getMessage("AutoLoginFeature.FeatureName");
    }
	
	@Override
	public FrameExtender createExtender ( ViewerFrame frameExt )
    {
        // Frames of any other type get null, meaning no extender is attached.
        if ( !( frameExt instanceof BaseViewerFrame ) )
        {
            return null;
        }        
        return new AutoLoginExtender ( (BaseViewerFrame) frameExt );
    }
	
	@Override
	public ViewerFeature createFeature(ViewerSession session) throws FeatureException
    {
		// Registration comes before the base factory runs, so the action is in the session
		// registry when the feature is built.
		session.getActionRegistry().registerDescriptor(descriptor, StandardActionCategories.UTILITIES);
        return super.createFeature(session);
    }
}
