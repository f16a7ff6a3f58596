package com.syrobex.lib.desktoputilities.reservation.gui;

import com.google.common.annotations.VisibleForTesting;
import com.syrobex.lib.desktoputilities.reservation.ReservationManager;
import com.syrobex.lib.desktoputilities.table.TableAction;
import com.syrobex.lib.desktoputilities.table.TableActionContext;
import com.syrobex.lib.desktoputilities.table.TableSelection;
import com.syrobex.lib.desktoputilities.util.ReservationItemConverter;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Invoker;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.Action;
import javax.swing.KeyStroke;

/**
 * Table action which when applied to a table will operate on all selected study object rows
 * and handle unreserving them.
 */
public class UnreserveItemAction extends TableAction {
	public static final String ID = "unreserve";

	private final ReservableCounter mReservableCounter;
	private final ReservationManager mReservationManager;
	/**
	 * Not final. setContext must be called before the action is used.
	 */
	private TableActionContext mReservationContext;
	private final ReservationItemConverter mReservationItemConverter;
	private final ReservationCall mReservationCall;
	private final String mItemTypeName;

	/**
	 * Create a new action to unreserve the currently selected table rows.
	 *
	 * @param reservationManager
	 * @param call
	 *            a reservation call to use to create a callable for a reservation operation
	 * @param optimisticReservableCounter
	 *            items that are free, or the current user already owns.
	 * @param itemReserver
	 * @param reservationItemConverter
	 *            converter to translate table row items objects into reservation items.
	 * @param itemTypeName
	 * 				The name of the item that is being reserved (used in dialog messages).
	 * @param pastTenseReservationVerb
	 * 				The past tense of the verb used to identify the action used to access the item
	 */
	public UnreserveItemAction(final ReservationManager reservationManager,
								final ReservationCall call,
								final ReservationAvailability optimisticReservableCounter,
								final ReservationUtilities.ItemReserver itemReserver,
								final ReservationItemConverter reservationItemConverter, final String itemTypeName,
								final String pastTenseReservationVerb) {
		super(ID);

		putValue(Action.ACTION_COMMAND_KEY, ID);

		mReservationManager = reservationManager;
		mReservationCall = call;
		mReservableCounter = new DefaultReservableCounter(optimisticReservableCounter);
		mReservationItemConverter = reservationItemConverter;
		mItemTypeName = itemTypeName;

		putValue(Action.NAME, "Unreserve");
		putValue(Action.SHORT_DESCRIPTION, "Unreserve the " + itemTypeName + ", which will allow"
				+ " other users to " + pastTenseReservationVerb + " it");
		putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_U, InputEvent.CTRL_DOWN_MASK));
	}

	@Override
	public void actionPerformed(final ActionEvent event) {
		DebugUtilities.printTrace("Performing unreserve action");

		if (areItemsSelected() == false) {
			DebugUtilities.printTrace("No item selected - doing nothing");
			return;
		}

		// Either permission is enough to continue. groomSelectedItemsList then limits which items
		// are actually sent.
		if (canDoSomeReservation() == false) {
			DebugUtilities.printTrace("User doesn't have any privilege to unreserve");
			return;
		}

		final TableSelection selection = mReservationContext.getTableSelection();
		final List<ReservationItem> reservationItems =
				mReservationItemConverter.convert(selection.getSelectedItems());
		// The list is trimmed in place before the call is built, so items the user may not
		// unreserve are never sent. If nothing is left, the callable loops over an empty list and
		// succeeds.
		groomSelectedItemsList(reservationItems);

		CallableUtilities.execute(
				ReservationUtilities.createReservationCallable(mReservationCall, reservationItems, null, "Unreserve"),
				ReservationUtilities.createReservationCallListener("unreserve", "unreserved", mItemTypeName,
						mReservationContext),
				Invoker.EVENT_THREAD_INVOKER);
	}

	private boolean areItemsSelected() {
		final TableSelection tableSelection = mReservationContext.getTableSelection();

		final List<?> items = tableSelection.getSelectedItems();
		return !items.isEmpty();
	}

	private boolean canDoSomeReservation() {
		return ReservationUtilities.canReserveForOther(mReservationManager)
				|| ReservationUtilities.canReserveItem(mReservationManager);
	}

	@Override
	public void updateState() {
		if (!canDoSomeReservation()) {
			setEnabled(false);
			return;
		}

		final TableSelection selectionModel = mReservationContext.getTableSelection();
		final List<ReservationItem> selectedItems =
				mReservationItemConverter.convert(selectionModel.getSelectedItems());
		// The same trimming is applied as in actionPerformed, so the enabled state matches what a
		// click would send.
		groomSelectedItemsList(selectedItems);

		// Enabled only when at least one remaining item counts as unreservable.
		final int unreservableCount = mReservableCounter.count(selectedItems).getUnreservableCount();
		setEnabled(unreservableCount > 0);
	}

	@VisibleForTesting
	static void stripItem(final List<ReservationItem> selectedItems, final String username, final boolean invertMatch) {
		for (final Iterator<ReservationItem> iterator = selectedItems.iterator(); iterator.hasNext();) {
			final ReservationItem reservationItem = iterator.next();
			final Set<String> owners = reservationItem.getOwners();
			if (owners.isEmpty()) {
				continue; // unowned items are left in the list
			}
			// An item with several owners cannot be unreserved as a whole, so it is dropped and a
			// warning is logged.
			if (owners.size() > 1) {
				iterator.remove();
				DebugUtilities.printWarning("Cannot unreserve item " + reservationItem.getItemIdentifier()
						+ " multiple lock owner.");
				continue;
			}
			final String owner = owners.iterator().next();
			// The item is removed when the XOR is false. With invertMatch false, an owner "bob"
			// and username "ann" gives equals false, so the item is removed. With invertMatch
			// true, the same item is kept.
			if (!(invertMatch ^ username.equals(owner))) {
				iterator.remove();
			}
		}
	}

	@Override
	public void setContext(final TableActionContext context) {
		mReservationContext = context;
	}

	/**
	 * Without reserve-for-others permission, the user may only release their own items. Without
	 * reserve permission, they may only release other users' items. If both permissions are
	 * missing, no single-owner item is left.
	 */
	private void groomSelectedItemsList(final List<ReservationItem> selectedItems) {
		if (!ReservationUtilities.canReserveForOther(mReservationManager)) {
			// remove items that current user does not own
			stripItem(selectedItems, mReservationManager.getCurrentUsername(), false);
		}

		if (!ReservationUtilities.canReserveItem(mReservationManager)) {
			// remove items that current user owns
			stripItem(selectedItems, mReservationManager.getCurrentUsername(), true);
		}
	}

}
