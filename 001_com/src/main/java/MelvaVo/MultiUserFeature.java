/*
 * Feature factory that registers a switch-users action in the File category for each session that
 * creates it. It supplies a menu extender only to ViewingFrame windows. The descriptor id
 * SWITCH-USERS must match the id that MultiUserFrameExtender passes to getOrCreateAction.
 * createFeature registers the descriptor before handing off to the base factory.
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

/**
 * Adds a switch-users entry to the File menu of ViewingFrame windows. isEnabled returns false as
 * written.
 */
public class MultiUserFeature extends FrameExtenderFactory {
    private static final String menuItemLabel = MultiUserMessages.getMessage("MultiUserViewingFrameExtender.Logout.MenuItem");

    /**
     * Built once when the class loads and shared by every session that creates the feature.
     */
    private static final ActionDescriptor switchUsersDescriptor = new ActionDescriptor("SWITCH-USERS", menuItemLabel,
            ViewerIconLoader.loadIcon("exit24.png"), menuItemLabel, 0, false);

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public String getName() {
        return MultiUserMessages.getMessage("MultiUserFeature.FeatureName");
    }

    @Override
    public FrameExtender createExtender(final ViewerFrame viewerFrame2) {
        if (viewerFrame2 instanceof ViewingFrame) {
            return new MultiUserFrameExtender((ViewingFrame) viewerFrame2);
        } else {
            // Frames of other types get no extender.
            return null;
        }
    }

    @Override
    public ViewerFeature createFeature(final ViewerSession session) throws FeatureException {
        session.getActionRegistry().registerDescriptor(switchUsersDescriptor, ActionCategories.FILE);
        return super.createFeature(session);
    }
}
