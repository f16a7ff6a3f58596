/*
 * Puts an impressions panel into the patient order preview, built for the leading order of the
 * linked orders shown. The constructor builds one export command, and every panel this extender
 * creates reuses it. Each call builds report rendering information for that order, wraps the
 * order, command and information in an ImpressionPanelState, and asks ImpressionPanelController
 * for the component to add under the TITLE tab.
 */
package com.syrobex.rwl.impression;

import DrariNix.Export.BasicReportInformation;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.rwl.feature.AbstractPreviewPanelExtender;
import com.syrobex.rwl.feature.OrderDisplayContainer;
import com.syrobex.rwl.feature.PreviewPanelExtender.PreviewPanelContext;
import com.syrobex.rwl.orderlinking.LinkedOrders;
import com.syrobex.rwl.report.ExportReportCommand;
import com.syrobex.rwl.report.ReportPanelBuilder;
import com.syrobex.rwl.reportexporter.ReportExporterFactory;

import javax.swing.JComponent;

public class ImpressionPreviewPanelExtender extends AbstractPreviewPanelExtender {

	public static final String TITLE = "Impressions";

	/**
	 * Built once per extender in the constructor and passed into the panel state of every
	 * impression panel this extender creates.
	 */
	private final ExportReportCommand mExportReportCommand;

	public ImpressionPreviewPanelExtender(ReportExporterFactory reportExporterFactory) {
		mExportReportCommand = ReportPanelBuilder.createExportCommand(reportExporterFactory, true);
	}

	@Override
	public void extendPatientOrderDisplay(LinkedOrders linkedOrders, boolean patientHasMultipleOrdersSelected,
			OrderDisplayContainer orderDisplayContainer, PreviewPanelContext previewPanelContext) {
		// The leading order must be a WorklistOrder, or the cast throws ClassCastException. Only
		// the leading order gets a panel, and the multiple-selection flag and preview context are
		// not consulted.
		orderDisplayContainer.addComponent(getImpressionComponent(
				(WorklistOrder) linkedOrders.getLeadingOrder()), TITLE);
	}

	private JComponent getImpressionComponent(WorklistOrder order) {
		BasicReportInformation reportRenderingInformation = ReportPanelBuilder.createReportRenderingInformation(order);
		// This extender receives only the exporter factory from the session, so the remaining
		// state arguments are fixed as false, false and an empty string.
		ImpressionPanelState impressionPanelState = new ImpressionPanelState(
				order, mExportReportCommand, reportRenderingInformation, false, false, "");
		return ImpressionPanelController.createPanel(impressionPanelState);
	}
}
