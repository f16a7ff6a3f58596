/*
 * Extends a search frame in three ways: report menu items through ReportViewerFrameExtender,
 * nothing for the toolbar or key handler, and a worklist tab in the search frame's tabbed pane.
 * The shared API invoker builds the tab from the tabbed pane, the feature's data service
 * container, the worklist preference node, session info and the user's privileges filtered by
 * TranscribePrivilegePredicate. The adapter it returns is attached to the feature together with
 * the session-id relay. A creation failure whose cause is a runtime exception is rethrown
 * unwrapped; other failures are logged and the tab is left out.
 */
package MelvaVo;

import DataStructures.CollectionUtilities;

import GuiUtilities.Util.MenuType;
import GuiUtilities.Util.MinimalMenuInterface;

import Viewer.Feature.FrameExtender;
import Viewer.Feature.FrameExtender.TabbedPaneContext;
import Viewer.Feature.FrameExtender.ToolBarCategory;
import Viewer.Gui.Mainframe.ViewerFrame;
import Viewer.Session.ViewerSession;

import com.syrobex.lib.desktoputilities.FatalInitializationException;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.twl.integration.TranscriptionistWorklistFeatureAdapter;

import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.swing.JTabbedPane;
import javax.swing.JToolBar;

import org.apache.commons.collections.Predicate;

class TranscriptionistWorklistFrameExtender extends FrameExtender
{
	final ViewerFrame frame;
	final TranscriptionistFeature feature;
	final TranscriptionistWorklistFeature owner;

	TranscriptionistWorklistFrameExtender(
		final TranscriptionistWorklistFeature owner,
		final ViewerSession session,
		final ViewerFrame frame, final TranscriptionistFeature feature)
	{
		super(session);
		this.owner = owner;
		this.frame = frame;
		this.feature = feature;
	}

	@Override
	public boolean addMenuItems(final MenuType menuType,
		final MinimalMenuInterface menu)
	{
		return ReportViewerFrameExtender.addReportMenuItems(menuType, menu,
			frame);
	}

	@Override
	public boolean addToolBarItems(final ToolBarCategory category,
		final JToolBar toolBar)
	{
		// False: this extender adds no toolbar items.
		return false;
	}

	@Override
	public void configureKeyHandler(final KeyHandler context)
	{
		// Nothing to do.
	}

	@Override
	public void configureTabbedPane(final TabbedPaneContext context,
		final JTabbedPane tabbedPane)
	{
		// Tabbed panes in any other context are left as they are.
		if (TabbedPaneContext.SEARCH_FRAME == context)
		{
			addWorklistTab(tabbedPane);
		}
	}

	private void addWorklistTab(final JTabbedPane tabbedPane)
	{
		try
		{
			DebugManager.getDefault().printTrace(
				"Creating Transcriptionist Worklist component...");

			// One relay is used both by the session info provider passed to the worklist and by
			// feature.attach, so both follow the same id tracker.
			final SessionIdRelay relay = new SessionIdRelay(getSession()
				.getSessionIdTracker());

			// Only privileges the predicate accepts reach the worklist, so TRANSCRIBE_REPORT is
			// dropped in multi-user mode.
			final List selections =
				CollectionUtilities.filter(getSession().getUser()
					.getPrivileges().getPrivilegeList(),
					createPrivilegeFilter());

			final TranscriptionistWorklistFeatureAdapter element =
				(TranscriptionistWorklistFeatureAdapter) TranscriptionistWorklistFeature.apiInvoker
					.invoke("createTranscriptionistWorklist", tabbedPane,
						feature.getDataServiceContainer(),
						getSession().getPreferences().getNodeManager(
							TranscriptionistWorklistFeature.WORKLIST_PATH),
						TranscriptionistWorklistFeature
							.createSessionInfoProvider(getSession(),
								relay), selections);

			feature.attach(element, relay);

			DebugManager.getDefault().printTrace(
				"TranscriptionistWorklist component created successfully.");
		} catch (final ExecutionException e)
		{
			// A runtime cause is rethrown as it is, so it escapes configureTabbedPane.
			if (e.getCause() instanceof RuntimeException)
			{
				throw (RuntimeException) e.getCause();
			} else if (e.getCause() instanceof FatalInitializationException)
			{
				// A fatal initialization is logged with the cause alone; any other failure is
				// logged with the wrapping ExecutionException.
				DebugUtilities.printException(
					"Cannot create TranscriptionistWorklist component", e
						.getCause());
			} else
			{
				DebugUtilities.printException(
					"Cannot create TranscriptionistWorklist component", e);
			}
		}
	}

	private Predicate createPrivilegeFilter()
	{
		return new TranscribePrivilegePredicate(this);
	}
}
