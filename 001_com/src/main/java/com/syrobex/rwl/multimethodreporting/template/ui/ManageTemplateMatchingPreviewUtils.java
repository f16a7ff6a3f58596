/*
 * Loads report template previews in the background and drives the template-matching screen from
 * the results. retrieveTemplatePreviews runs a cancellable task that polls the preview provider
 * until it returns a list. It reports to a listener such as the one from
 * buildRetrieveTemplatePreviewsCallListener, which fills the table model and then asks the
 * persister to merge saved data through the listener from buildUpdateRowsCallListener. Along the
 * way these listeners hide the loading glass pane, close the screen, or both. updatePreviewPanel
 * is independent and shows the preview for the current table selection.
 */
package com.syrobex.rwl.multimethodreporting.template.ui;

import com.syrobex.lib.desktoputilities.previewpanel.HtmlPreviewPanel;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.multimethodreporting.template.ReportTemplatePreviewProvider;
import com.syrobex.rwl.multimethodreporting.template.ui.table.ManageTemplateModel;
import com.syrobex.rwl.multimethodreporting.template.ui.table.ManageTemplateRow;
import com.syrobex.rwl.multimethodreporting.template.ui.table.ManageTemplateTable;
import com.syrobex.rwl.multimethodreporting.template.ui.table.ManageTemplateTableModel;
import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.CancellableCallable;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.tools.lib.concurrent.TaskController;

import java.util.List;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

public class ManageTemplateMatchingPreviewUtils {

	/**
	 * Placeholder shown in the preview panel whenever no row is selected.
	 */
	public static final String EMPTY_TEMPLATE_PREVIEW = "Select a template to view a preview"; //$NON-NLS-1$

	public static TaskController retrieveTemplatePreviews(final ReportTemplatePreviewProvider templatePreviewProvider,
			final CallListener callListener) {
		return CallableUtilities.execute(new CancellableCallable() {

			// Set by cancel() and read by the polling loop; once set, the loop stops and call()
			// returns whatever the last poll gave, which may be null.
			private boolean mCancelled = false;

			@Override
			@SuppressWarnings("unchecked")
			public List call() throws Exception {
				// A null result means the provider has nothing yet, so the loop polls again every
				// 2 seconds; once 120 seconds have passed without a list, it throws
				// TemplateRetrievalTimeoutException. With near-instant polls that is about 60
				// retries.
				List templates = templatePreviewProvider.getTemplatePreviews();
				final int _2000ms = 2 * 1000;
				long retrieveStartTime = System.currentTimeMillis();
				while (templates == null && mCancelled == false) {
					if (System.currentTimeMillis() - retrieveStartTime >= (120 * 1000)) {
						throw new TemplateRetrievalTimeoutException();
					}
					DebugUtilities.printDebug("Templates have not been retrieved from MModal servers yet, will retry in 2 seconds");
					Thread.sleep(_2000ms);
					templates = templatePreviewProvider.getTemplatePreviews();
				}
				return templates;
			}

			@Override
			public void cancel() {
				DebugUtilities.printTrace("Cancelling template retrieval.");
				mCancelled = true;
			}
		}, callListener, Invoker.EVENT_THREAD_INVOKER);
	}

	public static void updatePreviewPanel(HtmlPreviewPanel previewPanel, ManageTemplateTable templateTable) {
		String html = null;
		if (templateTable.getSelectedRowCount() == 0) {
			previewPanel.updateContent(new JLabel(EMPTY_TEMPLATE_PREVIEW));
			return;
		} else if (templateTable.getSelectedRowCount() > 1) {
			previewPanel.updateContent(new JLabel("Preview is not available when multiple templates are selected"));
			return;
		} else {
			// Only reached with exactly one selected row, so getSelectedRow() names that row.
			ManageTemplateRow row = (ManageTemplateRow) templateTable.getItemAt(templateTable.getSelectedRow());
			html = row.getTemplate().getPreviewContent();
		}

		previewPanel.updateContent(html);
	}


	public static CallListener buildRetrieveTemplatePreviewsCallListener(final ManageTemplateMatchingScreen screen,
			final ManageTemplateTableModel model,
			final TemplatePersister persister) {

		return new CallAdapter<List>() {
			@Override
			public void handleSuccess(final List list) {
				// A null list leaves the table untouched and only hides the loading pane.
				if (list == null) {
					screen.setGlassPaneEnabled(screen.getLoadingProgressPanel().getProgressPanel(), false);
				} else {
					DebugUtilities.printTrace("Retrieved " + list.size() + " template previews.");
					((ManageTemplateModel) model.getModel()).replaceData(list);

					// replaceData must run first so that getTemplateRows hands the persister the
					// freshly loaded rows; the persister is given the update-rows listener for the
					// outcome of its merge.
					persister.updateRowsWithPersistedData(((ManageTemplateModel) model.getModel()).getTemplateRows(), buildUpdateRowsCallListener(screen, model));
					screen.setGlassPaneEnabled(screen.getLoadingProgressPanel().getProgressPanel(), false);
				}
			}

			@Override
			public void handleException(final Exception e) {
				String errorMessage = "Unexpected error while retrieving templates.";
				// A timeout gets its own message, and any other failure is logged as an exception
				// and gets the generic one; either way the user sees an error dialog and the
				// screen then closes.
				if (e instanceof TemplateRetrievalTimeoutException) {
					errorMessage = "Unable to retrieve templates from server.";
					DebugUtilities.printWarning("There was a timeout while attempting to retrieve templates");
				} else {
					DebugUtilities.printException("Failed to retrieve template previews from MultiMethodCommunicator", e);
				}
				JOptionPane.showMessageDialog(screen.getDialog(), errorMessage + "\n\nPlease contact your PACS administrator for assistance.", "Failed to connect to server",
						JOptionPane.ERROR_MESSAGE);
				screen.close();
			}

			@Override
			public void handleCancel() {
				screen.setGlassPaneEnabled(screen.getLoadingProgressPanel().getProgressPanel(), false);
				// Cancelling both hides the pane and closes the screen.
				screen.close();
			}
		};
	}

	/**
	 * Remembers the original state of all rows in the model; then, fires a table update event so they are refreshed.
	 */
	static CallListener buildUpdateRowsCallListener(final ManageTemplateMatchingScreen screen,
			final ManageTemplateTableModel model) {
		// Serves as the result listener of updateRowsWithPersistedData, so the rows are remembered
		// as they stand once that call reports success.
		return new CallAdapter<Map>() {
			@Override
			public void handleSuccess(final Map map) {
				DebugUtilities.printTrace("Update rows listener received " + map.size());
				((ManageTemplateModel) model.getModel()).rememberAllOriginalRows();
				model.fireTableRowsUpdated(0, model.getRowCount());
			}

			@Override
			public void handleException(final Exception e) {
				DebugUtilities.printException("Failed to retrieve persisted template associations", e);
			}

			@Override
			public void handleFinally() {
				// Runs on success and failure alike, so the loading pane is hidden even when the
				// merge fails.
				screen.setGlassPaneEnabled(screen.getLoadingProgressPanel().getProgressPanel(), false);
			}
		};
	}
}
