/*
 * Defines the Report worklist feature, which adds report panels to the preview panel and the
 * patient record panel. createSessionState builds a session state holding the site's
 * report-available status and a ReportPanelBuilder backed by a PacsReportExporterFactory, and both
 * extenders read from it. The preview extender builds a fresh panel for the leading linked order
 * each time, with the report visible. The patient record extender caches panels and consults a
 * visibility provider.
 */
package com.syrobex.rwl.report;

import com.google.common.collect.ImmutableSet;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistReport;
import com.syrobex.lib.desktoputilities.session.SessionInfoProvider;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.feature.AbstractPreviewPanelExtender;
import com.syrobex.rwl.feature.InteleWorklistFeature;
import com.syrobex.rwl.feature.InteleWorklistFeatureSessionState;
import com.syrobex.rwl.feature.OrderDisplayContainer;
import com.syrobex.rwl.feature.PatientRecordPanelExtender;
import com.syrobex.rwl.feature.PatientRecordPanelSharedState;
import com.syrobex.rwl.feature.PreviewPanelExtender;
import com.syrobex.rwl.feature.PreviewPanelExtender.PreviewPanelContext;
import com.syrobex.rwl.localstate.LocalOrderStateTracker;
import com.syrobex.rwl.orderlinking.LinkedOrders;
import com.syrobex.rwl.reportexporter.PacsReportExporterFactory;

import java.io.File;

public class ReportWorklistFeature extends InteleWorklistFeature
{
   private static final String FEATURE_NAME = "Report";

   public ReportWorklistFeature()
   {
      super(FEATURE_NAME);
   }

   @Override
   public InteleWorklistFeatureSessionState createSessionState(ImmutableSet inWorklistFeatures,
                                                               SessionInfoProvider inSessionInfoProvider,
                                                               WorklistDataService inWorklistDataService,
                                                               LocalOrderStateTracker inLocalOrderStateTracker,
                                                               PreferenceNodeInterface inPreferenceNodeInterface,
                                                               File inCacheFolder)
   {
      // Later compared with each order's computed status to choose between the Report and
      // Preliminary Report titles.
      String reportAvailableStatus = inWorklistDataService.getSiteConfiguration().getOrderStatusConfig().statusReportAvailable();
      ReportPanelBuilder reportPanelBuilder = createReportPanelBuilder(inSessionInfoProvider);
      return new ReportWorklistFeatureSessionState(reportAvailableStatus, reportPanelBuilder);
   }

   @Override
   public PreviewPanelExtender createPreviewPanelExtender(final InteleWorklistFeatureSessionState inSessionState)
   {
      return new AbstractPreviewPanelExtender() {
         public void extendPatientOrderDisplay(LinkedOrders inOrders, boolean inAlternate, OrderDisplayContainer inContainer, PreviewPanelContext inPreviewPanelContext)
         {
            // The TO_SIGN preview context gets no report panel.
            if (inPreviewPanelContext.equals(PreviewPanelContext.TO_SIGN)) {
               return;
            }
            // Only the leading order of a linked group gets a panel; the session state is cast, so
            // it must come from this feature's createSessionState.
            WorklistOrder worklistOrder = (WorklistOrder)inOrders.getLeadingOrder();
            addReportComponent((ReportWorklistFeatureSessionState)inSessionState, worklistOrder, inAlternate, inContainer);
         }
      };
   }

   @Override
   public PatientRecordPanelExtender createPatientRecordPanelExtender(InteleWorklistFeatureSessionState inSessionState,
                                                                      PatientRecordPanelSharedState inSharedState)
   {
      // Has the same cast requirement as the preview path; the patient record extender shares this
      // session's builder and status.
      ReportWorklistFeatureSessionState reportWorklistFeatureSessionState = (ReportWorklistFeatureSessionState)inSessionState;

      return new ReportFeaturePatientRecordPanelExtender(reportWorklistFeatureSessionState.getReportAvailableStatus(),
                                                         reportWorklistFeatureSessionState.getReportPanelBuilder(),
                                                         inSharedState);
   }

   private static ReportPanelBuilder createReportPanelBuilder(SessionInfoProvider inSessionInfoProvider)
   {
      return new ReportPanelBuilder(new PacsReportExporterFactory(inSessionInfoProvider));
   }

   /**
    * Returns without adding anything when the order's report has no text; otherwise adds a panel
    * titled from the order's status.
    */
   static void addReportComponent(ReportWorklistFeatureSessionState inSessionState, WorklistOrder inOrder,
                                  boolean inAlternate, OrderDisplayContainer inContainer)
   {
      WorklistReport report = inOrder.getProperty(WorklistOrder.Report);
      if (!ReportWorklistUtils.hasReportText(report)) {
         return;
      }

      // Unlike the patient record path, no visibility provider is consulted and nothing is cached,
      // so each call builds a new, already revealed panel.
      inContainer.addComponent(inSessionState.getReportPanelBuilder().createReportPanel(inOrder, inAlternate, true),
            ReportWorklistUtils.getPreliminaryReportTitle(inOrder, inSessionState.getReportAvailableStatus()));
   }

   /**
    * Per-session holder; its single ReportPanelBuilder means every panel built in the session
    * shares one export command.
    */
   static class ReportWorklistFeatureSessionState extends InteleWorklistFeatureSessionState
   {
      private final String mReportAvailableStatus;
      private final ReportPanelBuilder mReportPanelBuilder;

      public ReportWorklistFeatureSessionState(String inReportAvailableStatus, ReportPanelBuilder inReportPanelBuilder)
      {
         mReportAvailableStatus = inReportAvailableStatus;
         mReportPanelBuilder = inReportPanelBuilder;
      }

      public String getReportAvailableStatus()
      {
         return mReportAvailableStatus;
      }

      public ReportPanelBuilder getReportPanelBuilder()
      {
         return mReportPanelBuilder;
      }
   }
}
