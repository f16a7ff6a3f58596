/*
 * Creates the ScannedDocViewer objects that ScannedDocumentSystem shows: a full viewer for a found
 * order and its priors, or one displaying an information or error message.
 */
package com.syrobex.rwl.workflow.scanneddoc;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.rwl.workflow.scanneddoc.ui.ScannedDocViewer;

import java.util.Set;

public interface ScannedDocumentViewerBuilder {
	ScannedDocViewer buildScannedDocumentViewer(WorklistOrder initialSelectedOrder, Set<WorklistOrder> scannedPriors);

	ScannedDocViewer buildInformationMessage(String informationMessage);

	ScannedDocViewer buildErrorMessage(String errorMessage);
}
