/*
 * Bundles the services, trackers and settings needed to build a worklist panel. At construction it
 * reads the site configuration and the user's organizations from the data service. It also builds
 * a WorklistItemProvider that sends searches to the data service's worklist service, and it
 * converts the site's periodic search interval to milliseconds.
 */
package com.syrobex.twl.table;

import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.MatchResult;

import com.syrobex.lib.desktoputilities.engine.WorklistItemProvider;
import com.syrobex.lib.desktoputilities.reservation.ReservationManager;
import com.syrobex.lib.desktoputilities.session.SessionIdTracker;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.transcriptionistworklistservice.lib.TranscriptionistQueryResult;
import com.syrobex.twl.dataservice.TranscriptionistDataService;
import com.syrobex.twl.localstate.LocalTranscriptionStateTracker;
import com.syrobex.twl.table.icon.WorkflowTranscriptionStateProducer;
import com.syrobex.twl.totranscribe.nextitemcommand.TranscriptionNextItemCommand;
import com.syrobex.twl.util.TranscriptionistWorklistSiteConfiguration;

import java.util.Collections;
import java.util.List;
import java.util.Set;

public class TranscriptionistWorklistPanelBuilderParameters {
	/**
	 * Public final fields, each set once in the constructor; mSessionIdTracker holds the
	 * queryIdProvider argument.
	 */
	public final PreferenceNodeInterface mRootPreferences;
	public final SessionIdTracker mSessionIdTracker;
	public final TranscriptionistWorklistSiteConfiguration mSiteConfiguration;
	public final Set mOrganizations;
	public final TranscriptionistDataService mTranscriptionistDataService;
	public final ReservationManager mReservationManager;
	public final LocalTranscriptionStateTracker mTracker;
	public final WorkflowTranscriptionStateProducer mStateProducer;
	public final TranscriptionNextItemCommand mNextItemCommand;

	public TranscriptionistWorklistPanelBuilderParameters(
			TranscriptionistDataService transcriptionService,
			ReservationManager reservationManager,
			PreferenceNodeInterface rootPreferences,
			SessionIdTracker queryIdProvider,
			LocalTranscriptionStateTracker tracker,
			WorkflowTranscriptionStateProducer stateProducer,
			TranscriptionNextItemCommand nextItemCommand) {
		mTranscriptionistDataService = transcriptionService;
		mReservationManager = reservationManager;
		mRootPreferences = rootPreferences;
		mSessionIdTracker = queryIdProvider;
		mTracker = tracker;
		mStateProducer = stateProducer;

		// Both values are fetched once here through the data service, and the fields keep these
		// references.
		mSiteConfiguration = transcriptionService.getSiteConfiguration();
		mOrganizations = transcriptionService.getUser().getOrganizations();
		mNextItemCommand = nextItemCommand;
	}

	public WorklistItemProvider createWorklistItemProvider() {
		return new WorklistItemProvider() {

			@Override
			public MatchResult query(Match match) throws ServiceException {
				// A null match, or one with no clauses, never reaches the service. Instead a
				// warning is logged and an empty result with its flag set to false is wrapped with
				// the given match, which may itself be null.
				if (match == null || match.getClauseList().isEmpty()) {
					DebugUtilities.printWarning("There are no search criteria. No worklist items found.");
					return MatchResult.create(match,
							new TranscriptionistQueryResult(Collections.emptyList(), false));
				}
				return mTranscriptionistDataService.getTranscriptionistWorklistService().query(match);
			}

			// Count requests go straight to the service, with no check for a null or empty list.
			@Override
			public List getItemCount(List matches) throws ServiceException {
				return mTranscriptionistDataService.getTranscriptionistWorklistService().getItemCount(matches);
			}
		};
	}

	public int getPeriodicSearchIntervalInMillis() {
		// The configured interval is taken as minutes: 5 gives 5 * 60 * 1000 = 300000 ms. The int
		// product overflows from 35792 minutes upward.
		return mTranscriptionistDataService.getSiteConfiguration().getPeriodicSearchInterval() * 60 * 1000;
	}
}
