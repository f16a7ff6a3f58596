/*
 * Supplies the per-session hooks for the MANAGE-PROFILES command: opening the profile dialog,
 * testing whether a session already shows it, and giving the localized already-showing error text.
 */
package Viewer.Handler;

import MelvaVo.ViewerLocalization;

import Viewer.Gui.Mainframe.BaseViewerFrame;
import Viewer.Session.ViewerSession;

/**
 * The ManageProfilesHandler is a class that shows the dialog for managing profiles.
 */
public class ManageProfilesHandler extends AbstractShowDialogHandler
{
	public ManageProfilesHandler(BaseViewerFrame frame)
	{
		super(frame, "MANAGE-PROFILES");
	}

	@Override
	protected void openSession(ViewerSession session)
	{
		session.showProfileDialog();
	}

	@Override
	protected boolean isCandidate(ViewerSession session)
	{
		// A session counts as a candidate only while its profile dialog is showing.
		return session.isProfileDialogShowing();
	}

	@Override
	protected String describeSession(ViewerSession session)
	{
		return ViewerLocalization.getLocalizedString("ManageProfilesHandler.DialogAlreadyShowing.Error.Message");
	}
}
