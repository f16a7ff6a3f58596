/*
 * Handles the "Read" action on the selected to-read order. If the order's local state lets this
 * user dictate it, the action builds the order's workflow item id, with linked orders when the
 * linker and state call for it, and fires a dictation request. Otherwise it warns about the lock
 * owner and offers to open the order just to view images. The dictation request carries a locking
 * error handler that, on failure, returns to the worklist tab, closes the order, refreshes the
 * results and then makes the same view-images offer with the error text.
 */
package com.syrobex.rwl.todo.table.actions;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.ImmutableSet;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistPatient;
import com.syrobex.lib.desktoputilities.table.TableSelection;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.dictation.DictationSystemUtilities;
import com.syrobex.rwl.localstate.LocalOrderStateTracker;
import com.syrobex.rwl.localstate.LocalState;
import com.syrobex.rwl.localstate.LocalStateTrackerUtilities;
import com.syrobex.rwl.orderlinking.OrderLinker;
import com.syrobex.rwl.orderlinking.OrderLinkingUtilities;
import com.syrobex.rwl.todo.table.TodoPanelInterface;
import com.syrobex.rwl.util.WorklistOrderUtils;
import com.syrobex.worklist.integration.DefaultOrderId;
import com.syrobex.worklist.workflow.OrderClosingTabListener;
import com.syrobex.worklist.workflow.WorklistLockingErrorHandler;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

public class ToReadReadAction extends ReadOrderAction {
	/**
	 * The username and the local state tracker are always passed together to decide whether an
	 * order is openable for dictation and whether linking runs.
	 */
	private final String mWorklistUsername;
	private final LocalOrderStateTracker mLocalStateTracker;

	public ToReadReadAction(String worklistUsername, LocalOrderStateTracker localStateTracker) {
		mWorklistUsername = worklistUsername;
		mLocalStateTracker = localStateTracker;
		// NAME is the Swing Action key for the label shown on the button or menu item.
		putValue(NAME, "Read");
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The selection is cast to WorklistOrder; a null selection throws because the action is
		// expected to be disabled when nothing is selected.
		WorklistOrder order = (WorklistOrder) getContext().getTableSelection().getSelectedItem();
		if (order == null) {
			throw new IllegalStateException("Nothing is selected. The ToRead tab ReadAction should be disabled.");
		}

		String panelUiName = ((TodoPanelInterface) getContext().getTableCallback()).getPanelUiName();
		logLoadOrderMessage(order, panelUiName);
		DebugUtilities.printTrace("Opening order from " + panelUiName + " tab for Acc#" + order.getAccessionNumber()
				+ " - Patient " + order.getPatient().getProperty(WorklistPatient.PatientName));

		// The same openability check also gates order linking in shouldRunOrderLinker, so a
		// dictatable order in a linking-eligible state gets its linked orders attached.
		if (WorklistOrderUtils.isOpenableForDictation(order, mLocalStateTracker, mWorklistUsername)) {
			// directly open for dictation if the state permits
			openDictatableOrder(order);
		} else {
			// open for dictation is not permitted, so ask before opening to view images
			doAskBeforeOpening(order);
		}
	}

	private void doAskBeforeOpening(WorklistOrder order) {
		String warningMessage = DictationSystemUtilities.buildWarningMessageWithLockOwner(order, mLocalStateTracker);
		int option = showOpenInViewOnlyModeDialog(order.getAccessionNumber(), warningMessage);

		// Only the "View Images" choice proceeds; "Cancel" or closing the dialog ends the action
		// with nothing opened.
		if (option != JOptionPane.YES_OPTION) {
			return;
		}

		UniversalWorkflowItemId orderIdWithLinks = getUniversalWorkflowItemIdWithLinks(order);
		// A null id ends the request without opening anything.
		if (orderIdWithLinks == null) {
			return;
		}

		fireOpenInUnknownModeRequest(orderIdWithLinks, order.getPatient(), false);
	}

	private void openDictatableOrder(final WorklistOrder order) {
		UniversalWorkflowItemId orderId = getUniversalWorkflowItemIdWithLinks(order);
		if (orderId == null) {
			return;
		}

		fireDictationRequest(order.getPatient(), orderId);
	}

	/**
	 * Builds the workflow item id of the order, running the order linker when it is not the identity linker and the
	 * local state of the order calls for it; otherwise the id carries no linked orders.
	 *
	 * @param order The order whose workflow item id is built.
	 */
	private UniversalWorkflowItemId getUniversalWorkflowItemIdWithLinks(final WorklistOrder order) {
		// The base id is just the patient id plus the accession number; linked orders are added to
		// it below.
		DefaultOrderId workflowItemId = new DefaultOrderId(order.getPatient().getPatientId(), order
				.getAccessionNumber());

		OrderLinker orderLinker = ((TodoPanelInterface) getContext().getTableCallback()).getOrderLinker();

		// With the identity linker, or a state that does not call for linking, the id is built
		// with an empty set of linked orders.
		if (orderLinker.isIdentityLinker() || !shouldRunOrderLinker(order, mLocalStateTracker, mWorklistUsername)) {
			return OrderLinkingUtilities.createUniversalWorkflowItemId(workflowItemId, ImmutableSet.of());
		}

		return OrderLinkingUtilities.computeOrderLinking(workflowItemId, orderLinker);
	}

	@VisibleForTesting
	static boolean shouldRunOrderLinker(WorklistOrder order, LocalOrderStateTracker localStateTracker,
			String worklistUsername) {
		LocalState.checkExpectedStates(13);
		LocalState localState = localStateTracker.getLocalState(
				com.syrobex.datamodels.worklist.util.WorklistOrderUtils.extractWorfklowItemId(order));

		// Both parts must hold: for example, a CANCEL_PENDING order that has already been dictated
		// runs the linker even when it is not openable for dictation, while a resumable order that
		// is neither openable nor dictated does not.
		return isLocalStateShouldRunOrderLinker(localState)
				&& (WorklistOrderUtils.isOpenableForDictation(order, localStateTracker, worklistUsername)
						|| WorklistOrderUtils.hasBeenDictated(order, localStateTracker));
	}

	private static boolean isLocalStateShouldRunOrderLinker(LocalState localState) {
		// The transferring and cancel-pending states qualify for linking even though they are not
		// checked by isResumable.
		boolean isInATransferringState = LocalState.ADDENDUM_TRANSFERRING.equals(localState)
				|| LocalState.ADDENDUM_TRANSFERRING_DRAFT.equals(localState)
				|| LocalState.CANCEL_PENDING.equals(localState);

		return LocalStateTrackerUtilities.isResumable(localState) || isInATransferringState;
	}

	private void fireDictationRequest(final WorklistPatient patient, final UniversalWorkflowItemId orderId) {
		TableSelection tableSelection = getContext().getTableSelection();
		DebugUtilities.printDebug("Firing dictation request, is current selection first row? "
				+ tableSelection.isSelectionOnFirstRow());
		// Next-order mode is on only when something is selected and it is not the first row; for
		// example, a selection on the third row gives true, and one on the first row gives false.
		boolean nextOrderMode = tableSelection.getSelectedItem() != null;
		if (tableSelection.isSelectionOnFirstRow()) {
			nextOrderMode = false;
		}
		TodoPanelInterface tableCallback = (TodoPanelInterface) getContext().getTableCallback();
		// The mode is set before firing so the callback already has it when it handles the
		// request.
		tableCallback.setNextOrderMode(nextOrderMode);
		// Both kinds of locking failure go through the same recovery path.
		tableCallback.fireDictationRequest(orderId, patient, new WorklistLockingErrorHandler() {
			@Override
			public void unknownLockingError(String message, UniversalWorkflowItemId workflowItem) {
				handleError(message, workflowItem);
			}

			@Override
			public void lockError(String message, UniversalWorkflowItemId workflowItem) {
				handleError(message, workflowItem);
			}

			// The order is closed before the results are refreshed so the refreshed rows show the
			// current lock owners; only then is the user asked about viewing images.
			private void handleError(String message, UniversalWorkflowItemId workflowItem) {
				TodoPanelInterface tableCallback = (TodoPanelInterface) getContext().getTableCallback();
				tableCallback.selectWorklistTab();
				fireCloseOrderEvent(workflowItem);
				// update lockers after order close is fired
				tableCallback.refreshResults();

				// Reuses the id already built, so linking is not recomputed, and the locking error
				// message serves as the warning.
				doAskBeforeOpening(patient, orderId, message);
			}
		}, createTabShiftFocusListener());
	}

	/**
	 * Unlike the private overload, this one neither builds a lock-owner warning nor computes an
	 * id; the caller supplies both.
	 */
	final void doAskBeforeOpening(final WorklistPatient patient, final UniversalWorkflowItemId workflowItem,
			String warningMessage) {
		int option = showOpenInViewOnlyModeDialog(workflowItem.getAccessionNumber(), warningMessage);
		if (option != JOptionPane.YES_OPTION) {
			return;
		}

		fireOpenInUnknownModeRequest(workflowItem, patient, false);
	}

	/**
	 * Once the last patient record tab opened from here closes, focus moves back to the worklist
	 * tab.
	 */
	private OrderClosingTabListener createTabShiftFocusListener() {
		return new OrderClosingTabListener() {
			@Override
			public void lastTabClosed(UniversalWorkflowItemId lastClosedItem) {
				DebugManager.getDefault().printTrace(
						"Setting focus on Worklist since the last patient record tab was closed" + " ("
								+ lastClosedItem + ") and it was launched from there");
				TodoPanelInterface callback = (TodoPanelInterface) getContext().getTableCallback();
				callback.selectWorklistTab();
			}
		};
	}

	/**
	 * The dialog has no parent component and defaults to the last option, "Cancel"; the returned
	 * value is compared with JOptionPane.YES_OPTION by both callers.
	 */
	private static int showOpenInViewOnlyModeDialog(String accessionNumber, String message) {
		final Object[] options = new Object[] { "View Images", "Cancel" };
		int option = MultiMonitorOptionDialog.showOptionDialog(null, message
				+ "\n\nWould you like to view the images anyway?", // text
				"Open order '" + accessionNumber + "' to view images?", // caption
				JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[options.length - 1]);
		return option;
	}
}
