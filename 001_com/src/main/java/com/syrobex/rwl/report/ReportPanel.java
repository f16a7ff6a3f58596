/*
 * Swing panel that shows one order's report text in a scrollable editor pane with an Export PDF
 * button, optionally preceded by a Dictated by row. When built with immediate display off, it
 * first shows a peer-review notice and a Show Report button, whose action clears the panel and
 * lays out the report. Export clicks go to the ExportReportCommand, together with the
 * BasicReportInformation supplied at construction and this panel as parent.
 */
package com.syrobex.rwl.report;

import GuiUtilities.Layouts.GridBagBuilder;

import BrineVik.BrineVik;

import DrariNix.Export.BasicReportInformation;

import StringUtilities.StringCheck;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistReport;
import com.syrobex.lib.desktoputilities.previewpanel.PreviewPanelUtils;
import com.syrobex.lib.guiutilities.KeyValuePanelFactory;
import com.syrobex.lib.guiutilities.color.UiColorScheme;
import com.syrobex.rwl.util.WorklistOrderUtils;
import com.syrobex.rwl.util.extractors.FieldDescription;
import com.syrobex.rwl.util.extractors.ReportPanelReportingDoctorExtractor;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class ReportPanel extends JPanel
{
   /**
    * Handed unchanged to the export command on every Export PDF click.
    */
   final BasicReportInformation mReportRenderingServiceInformation;
   final ExportReportCommand mExportAction;

   private final WorklistReport mReport;
   private JButton mExportButton;

   public ReportPanel(WorklistOrder inOrder, ExportReportCommand inExportAction, BasicReportInformation inReportRenderingServiceInfomation,
                      UiColorScheme inLabelColorScheme, UiColorScheme inValueColorScheme, boolean inShowReportImmediatley)
   {
      // Created up front; showReport places it and attaches its export listener.
      mExportButton = new JButton("Export PDF"); //TODO: localization, default
      // Read once here; showReport renders this report rather than re-reading the order.
      mReport = inOrder.getProperty(WorklistOrder.Report);
      mExportAction = inExportAction;
      mReportRenderingServiceInformation = inReportRenderingServiceInfomation;
      guiInit(inOrder, inLabelColorScheme, inValueColorScheme, inShowReportImmediatley);
   }

   private void guiInit(WorklistOrder inOrder, UiColorScheme inLabelColorScheme, UiColorScheme inValueColorScheme, boolean inShowReport)
   {
      if (inShowReport) {
         showReport(inOrder, inLabelColorScheme, inValueColorScheme, true);
      } else {
         setLayout(new GridBagLayout());

         GridBagBuilder gridBagBuilder = new GridBagBuilder();

         // The notice sits in row 0 and the button in row 1, both left-anchored with weightx 0.1
         // and no fill.
         add(new JLabel("<html> This report has been selected for peer review. Click Show <br> Report when you are ready to continue."), gridBagBuilder.setLocation(0, 0).setFill(GridBagConstraints.NONE, 0.1, 0).setAnchor(GridBagConstraints.WEST).getConstraints());
         add(new JButton(createShowReportAction(inOrder, inLabelColorScheme, inValueColorScheme)), gridBagBuilder.setLocation(0, 1).setInsets(5, 0, 0, 0).setFill(GridBagConstraints.NONE, 0.1, 0).setAnchor(GridBagConstraints.SOUTHWEST).getConstraints());
      }
   }

   private Action createShowReportAction(final WorklistOrder inOrder, final UiColorScheme inLabelColorScheme,
                                         final UiColorScheme inValueColorScheme)
   {
      return new AbstractAction("Show Report") {
         public void actionPerformed(ActionEvent inEvent)
         {
            // removeAll drops the notice and button before the report layout is added, and
            // revalidate makes Swing lay out the new children.
            removeAll();
            // Passing false suppresses Dictated by on this path, so it only appears when the
            // report is shown at construction.
            showReport(inOrder, inLabelColorScheme, inValueColorScheme, false);
            revalidate();
         }
      };
   }


   final void showReport(WorklistOrder inOrder, UiColorScheme inLabelColorScheme, UiColorScheme inValueColorScheme,
                   boolean inShowDictatedBy)
   {
      setLayout(new GridBagLayout());
      GridBagBuilder gridBagBuilder = new GridBagBuilder();

      // The text is passed through BrineVik.stripHtmlAndBodyTags and trimmed before the editor
      // pane renders it.
      String reportText = BrineVik.stripHtmlAndBodyTags((mReport.getReportText())).trim();
      JScrollPane reportScrollPane = PreviewPanelUtils.createGridBagLayoutScrollPane(PreviewPanelUtils.generateEditorPane(reportText));
      reportScrollPane.setOpaque(false);
      reportScrollPane.setBorder(BorderFactory.createEmptyBorder());

      // The doctor row needs both isAfterCm on the order and the caller's flag; a blank extracted
      // name also omits it, leaving row 0 empty.
      if (WorklistOrderUtils.isAfterCm(inOrder) && inShowDictatedBy) {
         ReportPanelReportingDoctorExtractor extractor = new ReportPanelReportingDoctorExtractor();
         FieldDescription fd = new FieldDescription(extractor, "Dictated by"); //TODO: default string, localization
         String dictatedBy = fd.extractStringValue(inOrder);
         if (!StringCheck.isStringBlank(dictatedBy)) {
            Component dictatedByPanel = KeyValuePanelFactory.buildKeyValuePanel(fd.getLabel(), dictatedBy,
                  inLabelColorScheme, inValueColorScheme, false);
            add(dictatedByPanel, gridBagBuilder.setLocation(0, 0).setFill(GridBagConstraints.NONE, 0, 0).
                  setAnchor(GridBagConstraints.EAST).getConstraints());
         }
      }
      // The scroll pane spans rows 1 and 2 with weight 1 in both directions, so it takes all spare
      // space and leaves the button at the bottom right in row 3.
      add(reportScrollPane, gridBagBuilder.setLocation(0, 1).setSize(1, 2).setFill(GridBagConstraints.BOTH, 1, 1).getConstraints());
      add(mExportButton, gridBagBuilder.setLocation(0, 3).setInsets(5, 0, 0, 0).setFill(GridBagConstraints.NONE, 0, 0).setAnchor(GridBagConstraints.SOUTHEAST).getConstraints());
      mExportButton.addActionListener(createExportToPdfAction());
   }

   private ActionListener createExportToPdfAction()
   {
      return new ActionListener() {
         public void actionPerformed(ActionEvent inE)
         {
            // The command uses this panel to find the owning window for its dialog.
            mExportAction.fireExportReport(mReportRenderingServiceInformation, ReportPanel.this);
         }
      };
   }
}
