/*
 * Launcher feature that plugs the integration into a viewer session. createFeature registers the
 * launch action descriptor under the utilities category and builds a CernerVdiIntegration. That
 * integration later comes back to createDefaultFrameExtender, which attaches a
 * CernerVdiFrameExtender to viewer frames only. Availability rests on the privilege check in
 * CernerVdiIntegration, and the property keys are the integration's postfix keys.
 */
package MelvaVo;

import Viewer.Feature.FrameExtender;
import Viewer.Feature.FrameExtender.FrameType;
import Viewer.Feature.ViewerFeature;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Session.ViewerSession;

import com.syrobex.lib.guiutilities.actions.ActionDescriptor;
import com.syrobex.lib.guiutilities.actions.ShortcutKeysSequence;

import java.awt.event.KeyEvent;

public class CernerVdiFeature extends ThirdPartyLauncherFeature
{
    static final String NAME = "CernerVDI";

    /**
     * The descriptor has no mnemonic key (VK_UNDEFINED) and an empty shortcut sequence.
     */
    private static final ActionDescriptor ACTION_DESCRIPTOR = new ActionDescriptor(
            CernerVdiFeature.NAME,
            "Launch Cerner Radiology Desktop",
            ViewerIconLoader.loadIcon( "CernerVDI.png"),
            "Launch Cerner Radiology Desktop",
            KeyEvent.VK_UNDEFINED,
            false,
            ShortcutKeysSequence.create() );

    public CernerVdiFeature()
    {
        super( CernerVdiFeature.NAME);
    }

    @Override
    public String getName()
    {
        return "Cerner VDI Integration";
    }
    
    @Override
    public ViewerFeature createFeature( ViewerSession s)
    {
        s.getActionRegistry().registerDescriptor(
                CernerVdiFeature.ACTION_DESCRIPTOR,
                ActionCategories.UTILITIES );

        return new CernerVdiIntegration( s, this);
    }
    
    @Override
    public String[] getPropertyKeys()
    {
        return CernerVdiIntegration.POST_FIX_KEYS;
    }

    @Override
    public String getDescription()
    {
        return NAME;
    }

    @Override
    public boolean isAvailable( ViewerSession session)
    {
        return CernerVdiIntegration.hasPrivilege( session);
    }

    @Override
    protected FrameExtender createDefaultFrameExtender( VersionedFeature feature, ViewingFrame frame)
    {
        // The cast comes before the frame-type check, so a VersionedFeature of any other type
        // throws ClassCastException even for a non-viewer frame.
        CernerVdiIntegration integration = (CernerVdiIntegration)feature;
        if ( frame.getFrameType() != FrameType.VIEWER)
        {
            return null;
        }
        return new CernerVdiFrameExtender( frame, integration);
    }
}
