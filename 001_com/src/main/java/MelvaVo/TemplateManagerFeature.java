/*
 * Viewer feature that adds a Manage Templates action. createFeature registers the action under the
 * utilities category in the session's action registry before the superclass builds the feature,
 * and each ViewingFrame gets a ManageTemplatesExtender. The feature reports itself as enabled in
 * every case.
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

public class TemplateManagerFeature extends FrameExtenderFactory
{
    /**
     * Static, so one descriptor is shared by every session, and its icon is loaded once when the
     * class initializes.
     */
    static final ActionDescriptor manageTemplatesAction =
        new ActionDescriptor("MANAGE-TEMPLATES", "Manage Templates...", ViewerIconLoader
            .loadIcon("template.png"), "", 0, false);

    @Override
    public boolean isEnabled()
    {
        return true;
    }

    /**
     * Creates the frame extender for the feature.
     * 
     * @return FrameExtender the frameExtender
     */
    @Override
    public FrameExtender createExtender(ViewerFrame viewerFrame)
    {
        if (viewerFrame instanceof ViewingFrame)
        {
            return new ManageTemplatesExtender((ViewingFrame)viewerFrame);
        }
        // Frames other than ViewingFrame get no extender.
        return null;
    }

    @Override
    public String getName()
    {
        return "Template Manager";
    }

    @Override
    public ViewerFeature createFeature(ViewerSession p) throws FeatureException
    {
        // Registration precedes super.createFeature, so the descriptor is in the registry before
        // the feature is built.
        p.getActionRegistry().registerDescriptor(manageTemplatesAction, ActionCategories.UTILITIES);
        return super.createFeature(p);
    }
}
