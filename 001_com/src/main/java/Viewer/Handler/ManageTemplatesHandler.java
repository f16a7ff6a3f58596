/*
 * Fills in the AbstractShowDialogHandler hooks for the MANAGE-TEMPLATES command. openSession shows
 * the session's template manager dialog, and isCandidate reports whether that dialog is already
 * showing. describeSession returns the same localized already-open message for every session.
 */
package Viewer.Handler;

import MelvaVo.ViewerLocalization;

import Viewer.Gui.Mainframe.BaseViewerFrame;
import Viewer.Session.ViewerSession;

public class ManageTemplatesHandler extends AbstractShowDialogHandler {

    public ManageTemplatesHandler(BaseViewerFrame frame) {
        super(frame, "MANAGE-TEMPLATES");
    }

    @Override
    protected void openSession(ViewerSession session) {
        session.showManageTemplatesDialog();
    }

    @Override
    protected boolean isCandidate(ViewerSession session) {
        return session.isManageTemplatesDialogShowing();
    }

    @Override
    protected String describeSession(ViewerSession session) {
        return ViewerLocalization.getLocalizedString("TemplateManagerHandler.DialogAlreadyOpen.Error.Message");
    }
}
