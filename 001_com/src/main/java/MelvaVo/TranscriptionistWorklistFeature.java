/*
 * Factory for the transcriptionist worklist feature, which reaches the worklist library only
 * through a shared API invoker that calls it by operation name. createFeature asks the invoker for
 * a data service container for the session's user, PACS id, session info and manage-worklist
 * privilege, and wraps it in a TranscriptionistFeature. createExtender looks that feature up from
 * the frame's session: search frames get a worklist tab extender and viewer frames get a
 * template-manager menu extender. Static helpers report whether the library's factory is present,
 * gate preference setup on an exclusive flag, and set up worklist preference metadata under
 * WORKLIST_PATH.
 */
package MelvaVo;

import Viewer.Feature.FeatureException;
import Viewer.Feature.FrameExtender;
import Viewer.Feature.FrameExtender.FrameType;
import Viewer.Feature.FrameExtenderFactory;
import Viewer.Feature.ViewerFeature;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.Mainframe.ViewerFrame;
import Viewer.Session.ViewerSession;

import com.syrobex.lib.desktoputilities.preferences.PreferenceMetadataProvider;
import com.syrobex.lib.desktoputilities.session.SessionIdTracker;
import com.syrobex.lib.desktoputilities.session.SessionInfoProvider;
import com.syrobex.lib.guiutilities.actions.ActionDescriptor;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.twl.integration.TranscriptionistDataServiceContainer;
import com.syrobex.twl.integration.TranscriptionistWorklistApiInvoker;
import com.syrobex.twl.integration.TranscriptionistWorklistPrivilegeUtils;

import java.util.concurrent.ExecutionException;

public class TranscriptionistWorklistFeature extends FrameExtenderFactory
{
	private static final String TEMPLATE_MANAGER_ID = "TemplateManager";
	private static final String TEMPLATE_MANAGER_TEXT = "Manage Report Templates...";

	/**
	 * Its id matches the key that TemplateManagerMenuExtender passes to getOrCreateAction.
	 */
	static final ActionDescriptor TEMPLATE_MANAGER_ACTION = 
			new ActionDescriptor(TEMPLATE_MANAGER_ID, TEMPLATE_MANAGER_TEXT, null, TEMPLATE_MANAGER_TEXT, 0, false);

	public static final String WORKLIST_PATH = "/TranscriptionistWorklist";

	static final ExclusiveFlag preferences = new ExclusiveFlag();
	static final TranscriptionistWorklistApiInvoker apiInvoker = 
		new TranscriptionistWorklistApiInvoker();

	@Override
	public String getName()
	{
		return "Transcriptionist Worklist";
	}

	@Override
	public boolean isEnabled()
	{
		return true;
	}

	@Override
	public ViewerFeature createFeature(final ViewerSession session)
		throws FeatureException
	{
		TranscriptionistDataServiceContainer container = null;
		// The relay wraps the session's id tracker and reaches the data service through the
		// session info provider.
		SessionIdRelay relay = new SessionIdRelay(session.getSessionIdTracker());

		try
		{
			container =
				(TranscriptionistDataServiceContainer) apiInvoker
					.invoke("createTranscriptionistWorklistDataService",
						new TranscriptionistUser(session.getUser()),
						session.getPacsIdentifier(), createSessionInfoProvider(session, relay),
						canManageWorklist(session));
		} catch (final ExecutionException e)
		{
			// Only ExecutionException is wrapped; runtime exceptions from the invoker propagate as
			// they are.
			throw new FeatureException(
				"UnexpectedException while trying to initialize the TranscriptionistWorklistFeature.",
				e);
		}

		return new TranscriptionistFeature(session, container);
	}

	@Override
	public FrameExtender createExtender(final ViewerFrame frame)
	{
		final TranscriptionistFeature feature =
			(TranscriptionistFeature) frame.getSession().getFeatureHandler(this);

		if (frame.getFrameType() == FrameType.SEARCH)
		{
			return createSearchExtender(frame, feature);
		}

		else if (frame.getFrameType() == FrameType.VIEWER)
		{
			return createViewerExtender((ViewingFrame) frame, feature);
		}

		// Frames of any other type get no extender.
		return null;
	}

	private static boolean canManageWorklist(final ViewerSession session)
	{
		return TranscriptionistWorklistPrivilegeUtils
			.canManageTranscriptionistWorklist(session.getUser()
				.getPrivileges().getPrivilegeList());
	}

	private static FrameExtender createViewerExtender(
		final ViewingFrame frame, final TranscriptionistFeature feature)
	{
		return new TemplateManagerMenuExtender(frame.getSession(), frame, feature);
	}

	private static PreferenceMetadataProvider createPreferenceMetadataProvider()
	{
		return new TranscriptionistPreferenceMetadataProvider();
	}

	private FrameExtender createSearchExtender(
		final ViewerFrame frame, final TranscriptionistFeature feature)
	{
		return new TranscriptionistWorklistFrameExtender(
			this, frame.getSession(), frame, feature);
	}

	static SessionInfoProvider createSessionInfoProvider(
		final ViewerSession session, final SessionIdTracker tracker)
	{
		// Session info is made of the session's base URL, its username and the given tracker.
		return new SessionInfoProvider(session.getBaseUrl(), session
			.getUsername(), tracker);
	}

	public static boolean isAvailable()
	{
		return apiInvoker.isFactoryPresent();
	}

	public static boolean isPreferencesAvailable()
	{
		// Returns the result of tryAcquire on the shared flag, not just a read of it.
		return preferences.tryAcquire();
	}

	public static void initializePreferences()
	{
		try
		{
			// Any failure is only logged, so the feature can still be created without preference
			// metadata.
			apiInvoker.invoke("initializePreferencesMetadata",
				WORKLIST_PATH, createPreferenceMetadataProvider());
		} catch (final Exception e)
		{
			DebugManager.getDefault().printException(
				"Cannot Initialize TranscriptionistWorklist PreferencesMetadata",
				e);
		}
	}
}
