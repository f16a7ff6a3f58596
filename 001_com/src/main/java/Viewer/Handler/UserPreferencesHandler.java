/*
 * Fills in the AbstractShowDialogHandler hooks for the USER-PREFERENCES command. openSession shows
 * the session's preferences dialog, and isCandidate reports whether that dialog is already
 * showing. describeSession returns the same localized already-open message for every session.
 */
package Viewer.Handler;

import MelvaVo.ViewerLocalization;

import Viewer.Gui.Mainframe.BaseViewerFrame;
import Viewer.Session.ViewerSession;

public class UserPreferencesHandler extends AbstractShowDialogHandler {

    public UserPreferencesHandler(BaseViewerFrame frame) {
        super(frame, "USER-PREFERENCES");
    }

    @Override
    protected void openSession(ViewerSession session) {
        session.showPreferencesDialog();
    }

    @Override
    protected boolean isCandidate(ViewerSession session) {
        return session.isPreferencesDialogShowing();
    }

    @Override
    protected String describeSession(ViewerSession session) {
        return ViewerLocalization.getLocalizedString("UserPreferencesHandler.DialogAlreadyOpen.Error.Message");
    }
}
