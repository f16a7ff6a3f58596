/*
 * Shows a modal dialog for picking one document model and returns the pick, or null after a cancel
 * or when nothing was ever selected. It wires together a model, a controller, a dialog, the
 * actions and the selector view. Selection events from the model update the view, and workflow
 * events from the model close the dialog.
 */
package com.syrobex.lib.desktoputilities.template.gui.documentmodel;

import GuiUtilities.Event.EventQueueUtilities;

import com.syrobex.datamodels.worklistcommon.mmr.documentmodels.TemplateDocumentModel;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.preferences.PreferenceNodeInterface;

import java.awt.Window;
import java.util.Collection;

public class DocumentModelSelectorBuilder {

	public static TemplateDocumentModel showDocumentModelSelector(Collection documentModels, final Window owner,
			PreferenceNodeInterface preferenceNode) {

		// Swing components are created and shown below, so this is called on the event dispatch
		// thread.
		EventQueueUtilities.ensureEventDispatcherThread();
		DebugUtilities.printTrace("Showing document model selector");

		final DocumentModelSelectorModel model = new DocumentModelSelectorModel(documentModels);
		final DocumentModelSelectorController controller = new DocumentModelSelectorController(model);
		final DocumentModelSelectorDialog dialog = new DocumentModelSelectorDialog(controller, owner, preferenceNode);

		model.addDocumentModelSelectorWorkflowListener(createWorkflowListener(model, controller, dialog));
		DocumentModelSelectorActions actions = new DocumentModelSelectorActions(controller);
		DocumentModelSelector selector = new DocumentModelSelector(model, controller, actions, preferenceNode);
		// Registered before selectFirstDocumentModel so the initial selection reaches the view,
		// which enables OK and shows that model's preview.
		model.addDocumentModelSelectionListener(createSelectionListener(selector));
		dialog.setContentPane(selector.getComponent());

		// With an empty collection nothing gets selected, and OK stays disabled.
		controller.selectFirstDocumentModel();

		// The dialog is application-modal, so this call blocks until a workflow listener disposes
		// it; only then is the model's selection read.
		dialog.setVisible(true);

		DebugUtilities.printTrace("Finished selection with document model:" + model.getSelectedDocumentModel());

		return model.getSelectedDocumentModel();
	}

	private static DocumentModelSelectorModel.DocumentModelSelectionListener createSelectionListener(
			final DocumentModelSelector selector) {
		return new DocumentModelSelectorModel.DocumentModelSelectionListener() {
			@Override
			public void modelSelected(TemplateDocumentModel documentModel) {
				EventQueueUtilities.ensureEventDispatcherThread();
				selector.showDocumentModelSelection(documentModel);
			}
		};
	}

	private static DocumentModelSelectorModel.DocumentModelSelectorWorkflowListener createWorkflowListener(
			final DocumentModelSelectorModel model, final DocumentModelSelectorController controller,
			final DocumentModelSelectorDialog dialog) {
		return new DocumentModelSelectorModel.DocumentModelSelectorWorkflowListener() {
			@Override
			public void selectionFinished() {
				// Finishing with no selection leaves the dialog open.
				if (model.getSelectedDocumentModel() != null) {
					dialog.dispose();
				}
			}

			@Override
			public void selectionCancelled() {
				// Clearing the selection before dispose makes the builder return null. It also
				// fires modelSelected(null), which disables OK and clears the preview.
				controller.changeSelectedModel(null); //no model selected
				dialog.dispose();
			}
		};
	}
}
