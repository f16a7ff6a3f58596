/*
 * Gathers the services and settings a worklist panel builder needs into one holder of public final
 * fields. The constructor stores the passed-in collaborators as given and derives the rest from
 * the worklist data service once: the site configuration, the user's organizations, the state
 * matchers, and the patient class and location mappings. Those derived values are a snapshot taken
 * at construction. Only getPeriodicSearchIntervalInMillis asks the data service again on each
 * call.
 */
package com.syrobex.rwl.todo.table;

import DataStructures.CollectionUtilities;

import com.syrobex.lib.desktoputilities.reservation.ReservationManager;
import com.syrobex.lib.desktoputilities.session.SessionIdTracker;
import com.syrobex.lib.desktoputilities.worklist.WorklistTabSelector;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.localstate.LocalOrderStateTracker;
import com.syrobex.rwl.todo.previewpanel.PreviewArea;
import com.syrobex.rwl.util.ImagePrefetchProvider;
import com.syrobex.rwl.util.LocalImageCountProvider;
import com.syrobex.rwl.util.SiteConfiguration;
import com.syrobex.rwl.util.WorklistOrderUtils;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class WorklistPanelBuilderParameters {

    public final WorklistDataService mWorklistDataService;
    public final ReservationManager mReservationManager;
    public final PreferenceNodeInterface mRootPreferences;
    public final LocalOrderStateTracker mStateTracker;
    public final ImagePrefetchProvider mImagePrefetchProvider;
    public final SessionIdTracker mSessionIdTracker;
    public final PreviewArea mPreviewArea;
    public final WorklistTabSelector mTabSelector;
    public final SiteConfiguration mSiteConfiguration;
    public final Set mOrganizations;
    public final List mStateMatchers;
    public final LocalImageCountProvider mImageCountProvider;
    public final LinkedHashMap mPatientClassMapping;
    public final LinkedHashMap mPatientLocationMapping;
    public final boolean mHideOrdersReservedByOthers;

    public WorklistPanelBuilderParameters(WorklistDataService worklistDataService,
            ReservationManager reservationManager, PreferenceNodeInterface rootPreferences,
            LocalImageCountProvider imageCountProvider, LocalOrderStateTracker stateTracker,
            ImagePrefetchProvider imagePrefetchProvider, SessionIdTracker sessionIdTracker, PreviewArea previewArea,
            WorklistTabSelector tabSelector, boolean hideOrdersReservedByOthers) {
        mWorklistDataService = worklistDataService;
        mReservationManager = reservationManager;
        mRootPreferences = rootPreferences;
        mStateTracker = stateTracker;
        mImagePrefetchProvider = imagePrefetchProvider;
        mSessionIdTracker = sessionIdTracker;
        mPreviewArea = previewArea;
        mTabSelector = tabSelector;
        mHideOrdersReservedByOthers = hideOrdersReservedByOthers;

        // worklistDataService must be non-null here, since every derived field dereferences it.
        mSiteConfiguration = worklistDataService.getSiteConfiguration();
        mOrganizations = worklistDataService.getUser().getOrganizations();
        List mutableStateMatchers = WorklistOrderUtils.getStateMatchers(worklistDataService,
                stateTracker);
        // The matcher list built from the data service and the state tracker is handed to
        // CollectionUtilities.finalList before it is stored.
        mStateMatchers = CollectionUtilities.finalList(mutableStateMatchers);
        mImageCountProvider = imageCountProvider;

        // Both mappings are read from the same service-properties map, so that map is fetched only
        // once; mWorklistDataService is already assigned above this line.
        Map mapping = WorklistOrderUtils.getServiceProperties(mWorklistDataService);
        mPatientClassMapping = WorklistOrderUtils.getPatientClassMapping(mapping);
        mPatientLocationMapping = WorklistOrderUtils.getPatientLocationMapping(mapping);
    }

    /**
     * Reads the site configuration anew and multiplies its periodic search interval by 60 and by
     * 1000, so a configured 5 yields 300000; the product is computed in int.
     */
    public int getPeriodicSearchIntervalInMillis() {
        WorklistDataService dataService = mWorklistDataService;
        return dataService.getSiteConfiguration().getPeriodicSearchInterval() * 60 * 1000;
    }
}
