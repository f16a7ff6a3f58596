/*
 * Helpers deciding whether an order's report has displayable text and which title its panel gets.
 */
package com.syrobex.rwl.report;

import BrineVik.BrineVik;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistReport;

import org.apache.commons.lang.StringUtils;

public class ReportWorklistUtils //todo: move out of package?
{
   /**
    * False for a null report, for blank raw text, or for text that is blank after stripping and
    * trimming.
    */
   static boolean hasReportText(WorklistReport inReport)
   {
      if (inReport == null) {
         return false;
      }

      String reportText = inReport.getReportText();
      if (StringUtils.isBlank(reportText)) {
         return false;
      }

      reportText = BrineVik.stripHtmlAndBodyTags(reportText).trim();
      if (StringUtils.isBlank(reportText)) {
         return false;
      }
      return true;
   }

   public static String getPreliminaryReportTitle(WorklistOrder inOrder, String inStatusReportAvailable)
   {
      String orderStatus = inOrder.getProperty(WorklistOrder.ComputedOrderStatus);
      // inStatusReportAvailable must not be null, since equals is called on it; a null order
      // status yields Preliminary Report.
      return (inStatusReportAvailable.equals(orderStatus)? "Report" : "Preliminary Report");
   }
}
