/*
 * Factory for the structured-report feature. createFeature registers the show-reports action
 * descriptor for a session and returns the session feature. createExtender binds an SR predicate
 * provider to every frame but returns an extender only for viewer frames. isStructuredReport is
 * the shared SR modality test used by the predicates.
 */
package MelvaVo;

import Viewer.Feature.FrameExtender;
import Viewer.Feature.FrameExtender.FrameType;
import Viewer.Feature.FrameExtenderFactory;
import Viewer.Feature.ViewerFeature;
import Viewer.Gui.Mainframe.ViewerFrame;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Session.ViewerSession;

import com.syrobex.lib.dicomtools.Modality;
import com.syrobex.lib.guiutilities.actions.ActionDescriptor;

public class StructuredReportFeature extends FrameExtenderFactory {
    static final String showActionId = "SHOW-STRUCTURED-REPORTS";
    private static final String showActionLabel = "Show Structured Reports";
    /**
     * One descriptor instance is shared by all sessions, and its icon is loaded once at class
     * initialization.
     */
    private static final ActionDescriptor showAction = new ActionDescriptor(showActionId, showActionLabel,
            ViewerIconLoader.loadIcon("document.png"), showActionLabel, 0, false);

    @Override
    public String getName() {
        return "Structured Reports Feature";
    }

    @Override
    public boolean isEnabled() {
        // Always returns false, whatever the session or frame.
        return false;
    }

    @Override
    public ViewerFeature createFeature(ViewerSession session) {
        session.getActionRegistry().registerDescriptor(showAction, ActionCategories.REPORTS);

        return new StructuredReportSessionFeature(session);
    }

    @Override
    public FrameExtender createExtender(ViewerFrame frame) {
        // The provider is bound even when no extender is returned, so frames that are not viewer
        // frames also get it.
        frame.addBoundHandler(new SrPredicateProvider());

        if (isViewerFrame(frame)) {
            return new StructuredReportFrameExtender((ViewingFrame) frame, this);

        } else {
            return null;
        }
    }

    /**
     * True only for a ViewingFrame whose frame type is VIEWER.
     */
    static boolean isViewerFrame(ViewerFrame frame) {
        return (frame instanceof ViewingFrame) && frame.getFrameType() == FrameType.VIEWER;
    }

    public static boolean isStructuredReport(String modality) {
        // Compares by identity with the SR constant, so it relies on Modality.getInstance
        // returning that same instance for SR modality strings.
        return ((com.syrobex.lib.dicomtools.Modality.SR) == (Modality.getInstance(modality)));
    }
}
