/*
 * Builds ReportPanels for worklist orders and supplies what each panel needs: an export command
 * and a BasicReportInformation view of the order. One export command is created per builder from
 * the given ReportExporterFactory and is shared by every panel that builder makes. When fired, the
 * command opens a ReportExportDialog over the panel's window, with an exporter looked up by
 * accession number.
 */
package com.syrobex.rwl.report;

import DrariNix.Export.BasicReportInformation;
import DrariNix.Export.BasicReportInformationProvider;
import DrariNix.Export.ReportExportDialog;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.rwl.reportexporter.ReportExporterFactory;
import com.syrobex.rwl.util.extractors.WorklistOrderDescriptionExtractor;
import com.syrobex.rwl.util.extractors.WorklistOrderModalityExtractor;
import com.syrobex.rwl.util.ui.WorklistColorSchemeUtils;

import java.awt.Component;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class ReportPanelBuilder
{
   private final ExportReportCommand mExportReportCommand;

   public ReportPanelBuilder(ReportExporterFactory inReportExporterFactory)
   {
      // Exports from panels built here do not include impressions by default.
      mExportReportCommand = createExportCommand(inReportExporterFactory, false);

   }

   public ReportPanel createReportPanel(WorklistOrder inWorklistOrder, boolean inAlternateColors, boolean inShowReportImmediately)
   {
      // Both the label and value colour schemes are derived from the alternate-colours flag.
      return new ReportPanel(inWorklistOrder, mExportReportCommand, createReportRenderingInformation(inWorklistOrder),
            WorklistColorSchemeUtils.createLabelColorScheme(inAlternateColors),
            WorklistColorSchemeUtils.createValueColorScheme(inAlternateColors), inShowReportImmediately);
   }

   public static BasicReportInformation createReportRenderingInformation(final WorklistOrder inOrder)
   {
      // Each getter reads the order when it is called, so the values reflect the order at export
      // time, not at panel creation.
      return new BasicReportInformation() {
         public String getAccessionNumber()
         {
            return inOrder.getAccessionNumber();
         }

         public String getModality()
         {
            // Modality and description fall back to an empty string when their extractor yields
            // null; the accession number and patient fields are returned as they are.
            String modality = new WorklistOrderModalityExtractor().extractValue(inOrder);
            return modality == null? "" : modality;
         }

         public String getPatientId()
         {
            return inOrder.getPatient().getPatientId();
         }

         public String getPatientName()
         {
            return inOrder.getPatient().getFullName();
         }

         public String getStudyDescription()
         {
            String description = new WorklistOrderDescriptionExtractor().extractValue(inOrder);
            return description == null? "" : description;
         }

         public String getRequestedProcedureId()
         {
            return null;
         }
      };
   }

   public static ExportReportCommand createExportCommand(final ReportExporterFactory inReportExporterFactory, final boolean inGenerateWithImpressionsByDefault)
   {
      return new ExportReportCommand() {
         public void fireExportReport(BasicReportInformation inInfo, Component inParent)
         {
            BasicReportInformationProvider infoProvider = new BasicReportInformationProvider(inInfo);
            // The parent's window ancestor is cast to JFrame to own the dialog; the exporter is
            // fetched on each export, keyed by accession number, with the next two arguments null.
            ReportExportDialog reportExportDialog = new ReportExportDialog(
                  (JFrame)SwingUtilities.getWindowAncestor(inParent),
                  infoProvider,
                  inReportExporterFactory.getReportExporter(inInfo.getAccessionNumber(), null, null),
                  null,
                  inGenerateWithImpressionsByDefault
                  );

            reportExportDialog.setVisible(true);
         }
      };
   }
}
