/*
 * Action handler for viewer frames. Instead of passing study keys, it collects the data sources of
 * the loaded series that belong to the current order and gives startExport a deferred search
 * limited to them.
 */
package com.syrobex.viewer.export.dicomdir;

import MelvaVo.DataSet;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Handler.AbstractActionHandler;
import Viewer.Layout.OrderIdUtilities;

import com.syrobex.worklist.integration.OrderId;

import java.awt.event.ActionEvent;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

class WorklistExportHandler extends AbstractActionHandler {
	final ExportMenuExtender owner;

	WorklistExportHandler(ExportMenuExtender extender) {
		owner = extender;
	}

	@Override
	public void executeAction(ActionEvent event) {
		// The cast holds only when the owning frame is a ViewingFrame.
		ViewingFrame viewerFrame2 = (ViewingFrame) owner.frame;
		OrderId orderId = viewerFrame2.getViewerLayout().getCurrentOrderId();

		List<?> datasets = viewerFrame2.getSession().getDatasetStore().getAllSeries();
		// Keeps only the series that match the current order and also pass the full handler's
		// all-predicate.
		List<? extends DataSet> filteredDatasets = (List<? extends DataSet>) OrderIdUtilities.filterDatasets(orderId, datasets, viewerFrame2.getFullHandler().getAllPredicate());

		// A set, so series that share one data source add a single key.
		Set dataSetIds = new HashSet<>();
		for(DataSet dataset : filteredDatasets) {
			dataSetIds.add(viewerFrame2.getSession().getDataSourceFor(dataset));
		}

		LoadSearchResultsCallable loadSearchResults = new LoadSearchResultsCallable(this, orderId, dataSetIds);
		// Study keys are null here; the loader supplies the studies once the export runs it.
		owner.startExport(event, null, loadSearchResults);
	}
}
