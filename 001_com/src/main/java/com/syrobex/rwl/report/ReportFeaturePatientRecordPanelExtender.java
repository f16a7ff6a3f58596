/*
 * Adds a report panel to a displayed patient-record order when the order's report text is not
 * blank, reusing one cached panel per order. The first time an order is shown, it looks for an
 * OrderReportVisibilityProvider in the shared panel state. The provider decides whether the panel
 * opens with the report visible or with a reveal button, and the panel is then built through
 * ReportPanelBuilder. The container receives the panel under a title chosen from the order's
 * computed status and the site's report-available status.
 */
package com.syrobex.rwl.report;

import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistReport;
import com.syrobex.datamodels.worklist.util.WorklistOrderUtils;
import com.syrobex.rwl.externalpeerreview.OrderReportVisibilityProvider;
import com.syrobex.rwl.feature.AbstractPatientRecordPanelExtender;
import com.syrobex.rwl.feature.OrderDisplayContainer;
import com.syrobex.rwl.feature.PatientRecordPanelSharedState;

import java.util.HashMap;
import java.util.Map;

public class ReportFeaturePatientRecordPanelExtender extends AbstractPatientRecordPanelExtender
{
   private final String mReportAvailableStatus;
   private final ReportPanelBuilder mReportPanelBuilder;
   /**
    * Panels keyed by order, so later displays of the same order reuse the first panel, keeping its
    * revealed state and the alternate-colour choice made when it was built.
    */
   private final Map mReportPanels;
   private final PatientRecordPanelSharedState mPanelSharedState;

   public ReportFeaturePatientRecordPanelExtender(String inReportAvailableStatus,
                                                  ReportPanelBuilder inReportPanelBuilder,
                                                  PatientRecordPanelSharedState inPanelSharedState)
   {
      mReportPanels = new HashMap();

      mReportAvailableStatus = inReportAvailableStatus;
      mReportPanelBuilder = inReportPanelBuilder;
      mPanelSharedState = inPanelSharedState;
   }

   @Override
   public void extendPatientOrderDisplay(WorklistOrder inOrder, boolean inAlternateColors, boolean inEditable,
                                         OrderDisplayContainer inContainer)
   {
      WorklistReport report = inOrder.getProperty(WorklistOrder.Report);
      if (!ReportWorklistUtils.hasReportText(report)) {
         return;
      }

      // A cache hit skips the visibility check and the builder entirely.
      ReportPanel reportPanel = (ReportPanel)mReportPanels.get(inOrder);
      if (reportPanel == null) {
         reportPanel = createReportPanel(inOrder, inAlternateColors);
         mReportPanels.put(inOrder, reportPanel);
      }

      inContainer.addComponent(reportPanel, ReportWorklistUtils.getPreliminaryReportTitle(inOrder, mReportAvailableStatus));
   }

   private ReportPanel createReportPanel(WorklistOrder inOrder, boolean inAlternateColors)
   {
      WorkflowItemId workflowItemId = WorklistOrderUtils.extractWorkflowItemId(inOrder);
      return mReportPanelBuilder.createReportPanel(inOrder, inAlternateColors, shouldShowReport(workflowItemId));
   }

   private boolean shouldShowReport(WorkflowItemId inWorkflowItemId)
   {
      OrderReportVisibilityProvider reportVisibilityProvider = (OrderReportVisibilityProvider)mPanelSharedState.getValue(OrderReportVisibilityProvider.class);

      // With no provider registered in the shared state, every report is shown immediately.
      if (reportVisibilityProvider == null) {
         return true;
      }

      return reportVisibilityProvider.shouldShowReport(inWorkflowItemId);
   }
}
