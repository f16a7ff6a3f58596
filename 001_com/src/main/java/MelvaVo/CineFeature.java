/*
 * Plugs cine into the viewer: when a session's feature is created, the cine action descriptor is
 * first registered in the view category, and each BaseViewerFrame then gets a CineFrameExtender
 * that owns the action and its playback controller.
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
import com.syrobex.lib.guiutilities.actions.ShortcutKeysSequence;

import java.awt.event.KeyEvent;

import javax.swing.ImageIcon;

public class CineFeature extends FrameExtenderFactory
{
    public static final String CINE_KEY = "CINE";

    private static final String LABEL = "Cine";

    // TODO localize
    private static final String TITLE = "Cine";

    private static final ImageIcon ICON = ViewerIconLoader.loadIcon("cine.png");

    private static final ActionDescriptor DESCRIPTOR = new ActionDescriptor(
        CINE_KEY, TITLE, ICON, LABEL, 0, true,
        ShortcutKeysSequence.create(KeyEvent.VK_CONTROL, KeyEvent.VK_I));

    private static final String DESCRIPTION = "Cine";

    @Override
    public String getName()
    {
        return DESCRIPTION;
    }

    @Override
    public FrameExtender createExtender(ViewerFrame frame)
    {
        // Frames that are not BaseViewerFrame get no extender, because the extender's constructor
        // needs that type's action and session access.
        if (!(frame instanceof BaseViewerFrame)) {
            return null;
        }
        return new CineFrameExtender((BaseViewerFrame)frame);
    }

    @Override
    public boolean isEnabled()
    {
        return false;
    }

    @Override
    public ViewerFeature createFeature(ViewerSession session)
        throws FeatureException
    {
        session.getActionRegistry().registerDescriptor(DESCRIPTOR, ActionCategories.VIEW);
        return super.createFeature(session);
    }
}
