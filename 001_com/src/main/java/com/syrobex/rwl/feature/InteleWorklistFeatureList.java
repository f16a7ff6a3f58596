/*
 * Builds, once at construction, the fixed and ordered list of worklist features open to a user. It
 * decides this by testing the user's privilege set and the site configuration taken from the
 * WorklistDataService. The constructor adds features in a set order. It hands the notes,
 * scanned-document, to-sign and assignment-suspension checks to static helpers that append to the
 * same builder, so the order of calls decides the order of the list. When a helper leaves a
 * feature out it prints a trace line giving the reason, and getActiveFeatures returns the built
 * immutable list as it is.
 */
package com.syrobex.rwl.feature;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableList.Builder;
import com.google.common.collect.ImmutableSet;
import com.syrobex.datamodels.user.PrivilegeSet;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.assignmentsuspension.AssignmentSuspensionFeature;
import com.syrobex.rwl.criticalresult.CriticalResultWorklistFeature;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.dictationplayback.DictationPlaybackWorklistFeature;
import com.syrobex.rwl.externalpeerreview.ExternalPeerReviewWorklistFeature;
import com.syrobex.rwl.impression.ImpressionWorklistFeature;
import com.syrobex.rwl.note.NoteWorklistFeature;
import com.syrobex.rwl.orderinfo.OrderHistoryWorklistFeature;
import com.syrobex.rwl.orderinfo.OrderSummaryWorklistFeature;
import com.syrobex.rwl.overview.OverviewWorklistFeature;
import com.syrobex.rwl.report.ReportWorklistFeature;
import com.syrobex.rwl.thirdpartyviewer.epic.EpicWorklistFeature;
import com.syrobex.rwl.tosign.ToSignFeature;
import com.syrobex.rwl.tosign.ToSignFeature.ToSignTypeHint;
import com.syrobex.rwl.util.SiteConfiguration;
import com.syrobex.rwl.workflow.scanneddoc.ScannedDocFeature;
import com.syrobex.rwl.workflowquality.PeerReviewWorklistFeature;
import com.syrobex.rwl.workflowquality.TechReviewWorklistFeature;
import com.syrobex.tools.lib.PlatformUtilities;

public class InteleWorklistFeatureList
{
    /**
     * Holds the features in the order they were added; it is set in the constructor and never
     * changed afterwards.
     */
    private final ImmutableList mActiveFeatures;

    public InteleWorklistFeatureList(
            ImmutableSet privileges,
            WorklistDataService worklistDataService,
            InteleWorklistFeatureExtenderFactory worklistFeatureExtenderFactory)
    {
        // One builder is shared with the add* helpers, so each feature's position follows the
        // order of the add calls below; for example, the order summary feature is always first.
        Builder activeFeatures = ImmutableList.builder();
        // Added whatever the privileges are, like the dictation playback and order history
        // features below.
        activeFeatures.add(new OrderSummaryWorklistFeature());
        if (privileges.contains(PrivilegeSet.VIEW_REPORT)) {
            activeFeatures.add(new ReportWorklistFeature());
        }
        activeFeatures.add(new DictationPlaybackWorklistFeature());
        if (privileges.contains(PrivilegeSet.VIEW_EIT_IMPRESSIONS)) {
            activeFeatures.add(new ImpressionWorklistFeature());
        }
        if (privileges.contains(PrivilegeSet.COMMUNICATE_CRITICAL_RESULTS)) {
            activeFeatures.add(new CriticalResultWorklistFeature());
        }
        activeFeatures.add(new OrderHistoryWorklistFeature());
        // Notes come after order history and before peer review; the helper also needs the data
        // service to see whether the server offers notes.
        addNoteFeature(privileges, worklistDataService, activeFeatures);
        // The site configuration is fetched once here and reused for the peer-review and
        // third-party checks below, while the helpers fetch their own copy.
        SiteConfiguration siteConfiguration = worklistDataService.getSiteConfiguration();
        // At most one peer-review feature is added: the external one when the site uses an
        // external peer-review system, otherwise the built-in one, and neither without the
        // privilege.
        if (privileges.contains(PrivilegeSet.PERFORM_PEER_REVIEW)) {
            if (siteConfiguration.getUseExternalPeerReviewSystem()) {
                activeFeatures.add(new ExternalPeerReviewWorklistFeature());
            } else {
                activeFeatures.add(new PeerReviewWorklistFeature());
            }
        }
        if (privileges.contains(PrivilegeSet.PERFORM_IMAGE_QUALITY_REVIEW)) {
            activeFeatures.add(new TechReviewWorklistFeature());
        }
        if (privileges.contains(PrivilegeSet.WORKLIST_OVERVIEW_TAB)) {
            activeFeatures.add(new OverviewWorklistFeature());
        }
        // Both conditions are needed: the site must list this integration among its third-party
        // integrations, and the user must hold the matching privilege.
        if (siteConfiguration.getThirdPartyIntegrations().contains("Epic")
                && privileges.contains(PrivilegeSet.EPIC)) {
            activeFeatures.add(new EpicWorklistFeature());
        }
        // These three helpers run last and in this order, so scanned documents, then to-sign
        // entries, then assignment suspension end the list when they are enabled.
        addScannedDocFeature(privileges, worklistDataService, activeFeatures);
        addToSignFeature(privileges, activeFeatures, worklistFeatureExtenderFactory, worklistDataService);
        addWorklistAssignmentSuspensionFeature(worklistDataService, activeFeatures);
        mActiveFeatures = activeFeatures.build();
    }

    /**
     * Adds the feature only when the site allows assignment suspension and getWorkflowServices7()
     * is non-null; each of the two refusals prints its own trace message, so the two causes can be
     * told apart.
     */
    private static void addWorklistAssignmentSuspensionFeature(WorklistDataService worklistDataService, Builder activeFeatures)
    {
        SiteConfiguration siteConfiguration = worklistDataService.getSiteConfiguration();

        if (siteConfiguration.getAllowWorklistAssignmentSuspension()) {
            // A null value here is treated as the server lacking support, as the trace message
            // below states.
            if (worklistDataService.getWorkflowServices7() != null) {
                activeFeatures.add(new AssignmentSuspensionFeature());
            } else {
                DebugUtilities.printTrace("Worklist Assignment Suspension feature is disabled because the server does not support it.");
            }
        } else {
            DebugUtilities.printTrace("Worklist Assignment Suspension feature is disabled in the server configuration: allowWorklistAssignmentSuspension");
        }
    }

    /**
     * The privilege is tested before the server, so users without VIEW_SCANNED_DOCUMENTS never
     * cause getScannedDocumentService1() to be called.
     */
    private static void addScannedDocFeature(ImmutableSet privileges, WorklistDataService worklistDataService, Builder activeFeatures)
    {
        if (privileges.contains(PrivilegeSet.VIEW_SCANNED_DOCUMENTS)) {
            if (worklistDataService.getScannedDocumentService().getScannedDocumentService1() != null) {
                activeFeatures.add(new ScannedDocFeature());
            } else {
                DebugUtilities.printTrace("Scanned Documents feature is disabled because the server is not configured for scanned documents.");
            }
        } else {
            DebugUtilities.printTrace("Scanned Documents feature is disabled because the user does not have the "
                    + PrivilegeSet.VIEW_SCANNED_DOCUMENTS + " privilege.");
        }
    }

    /**
     * Uses the same two-step check as addScannedDocFeature, applied to notes: first the VIEW_NOTES
     * privilege, then a non-null getNoteService1().
     */
    private static void addNoteFeature(ImmutableSet privileges, WorklistDataService worklistDataService, Builder activeFeatures)
    {
        if (privileges.contains(PrivilegeSet.VIEW_NOTES)) {
            if (worklistDataService.getNoteService().getNoteService1() != null) {
                activeFeatures.add(new NoteWorklistFeature());
            } else {
                DebugUtilities.printTrace("Note feature is disabled because the server is not configured for notes.");
            }
        } else {
            DebugUtilities.printTrace("Note feature is disabled because the user does not have the "
                    + PrivilegeSet.VIEW_NOTES + " privilege.");
        }
    }

    /**
     * Runs its checks in order with early returns: first a missing DICTATE_REPORT privilege, then
     * Mac OS X as reported by PlatformUtilities; either one leaves the feature out after a trace
     * line.
     */
    private static void addToSignFeature(ImmutableSet privileges, Builder activeFeatures,
                InteleWorklistFeatureExtenderFactory worklistFeatureExtenderFactory,
                WorklistDataService worklistDataService)
    {
        if (!privileges.contains(PrivilegeSet.DICTATE_REPORT)) {
            DebugUtilities.printTrace("To Sign feature is disabled because the user does not have the "
                    + PrivilegeSet.DICTATE_REPORT + " privilege.");
            return;
        }
        if (PlatformUtilities.isMacOSX()) {
            DebugUtilities.printTrace("Running on OSX. To Sign feature will be disabled.");
            return;
        }

        // With the signing transition workflow enabled, two ToSignFeature instances are added,
        // hinted WEB and then SWING; otherwise one is added with an absent hint. Example: a
        // non-Mac user with DICTATE_REPORT at such a site gets two to-sign entries.
        if (worklistDataService.getSiteConfiguration().getEnableSigningWorklistTransitionWorkflow()) {
            activeFeatures.add(new ToSignFeature(worklistFeatureExtenderFactory, Optional.of(ToSignTypeHint.WEB)));
            activeFeatures.add(new ToSignFeature(worklistFeatureExtenderFactory, Optional.of(ToSignTypeHint.SWING)));
        } else {
            activeFeatures.add(new ToSignFeature(worklistFeatureExtenderFactory, Optional.<ToSignTypeHint>absent()));
        }
    }

    /**
     * Returns the same immutable list on every call, so callers cannot add or remove features.
     */
    public ImmutableList getActiveFeatures()
    {
        return mActiveFeatures;
    }
}
