package com.syrobex.lib.desktoputilities.reservation.gui;

import com.syrobex.lib.desktoputilities.reservation.ReservationManager;
import com.syrobex.lib.desktoputilities.table.TableAction;
import com.syrobex.lib.desktoputilities.table.TableActionContext;
import com.syrobex.lib.desktoputilities.table.TableSelection;
import com.syrobex.lib.desktoputilities.util.ReservationItemConverter;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Invoker;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.Action;
import javax.swing.KeyStroke;

/**
 * Table action which when applied to a table will operate on all selected study object rows
 * and handle reserving them to the current user.
 */
public class ReserveItemAction extends TableAction {
	public static final String ID = "reserve";

	/**
	 * Counts which selected items can be reserved. updateState relies on it to enable the action.
	 */
	private final DefaultReservableCounter mReservableCounter;
	private final ReservationManager mReservationManager;
	private final ReservationCall mReservationCall;
	/**
	 * Not final. setContext must be called before actionPerformed or updateState, because both
	 * read it without a null check.
	 */
	private TableActionContext mReservationContext;
	private final ReservationItemConverter mReservationItemConverter;
	private final String mItemTypeName;

	/**
	 * Create a new action to reserve the currently selected table rows.
	 *
	 * @param reservationManager
	 * @param call
	 *            a reservation call to use to create a callable for a reservation operation
	 * @param optimisticReservableCounter
	 * @param reservationItemConverter
	 *            converter to translate table row items objects into reservation items.
	 * @param itemTypeName
	 * 				The name of the item that is being reserved (used in dialog messages).
	 * @param pastTenseReservationVerb
	 * 				The past tense of the verb used to identify the action used to access the item
	 */
	public ReserveItemAction(final ReservationManager reservationManager,
					final ReservationCall call,
					final ReservationAvailability optimisticReservableCounter,
					final ReservationItemConverter reservationItemConverter, final String itemTypeName,
					final String pastTenseReservationVerb) {

		super(ID);

		mReservationManager = reservationManager;
		mReservationCall = call;
		mReservationItemConverter = reservationItemConverter;
		mItemTypeName = itemTypeName;
		// The availability rule is wrapped once here and reused for every state update.
		mReservableCounter = new DefaultReservableCounter(optimisticReservableCounter);

		putValue(Action.NAME, "Reserve");
		putValue(Action.SHORT_DESCRIPTION,
				"Reserve the " + itemTypeName + " to prevent other " + "users from " + pastTenseReservationVerb + " it");
		putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_R, InputEvent.CTRL_DOWN_MASK));
	}

	@Override
	public void actionPerformed(final ActionEvent event) {
		// Does nothing on an empty selection, which the disabled state would normally prevent
		// anyway.
		if (areItemsSelected() == false) {
			return;
		}
		final TableSelection selection = mReservationContext.getTableSelection();
		final List<ReservationItem> reservationItems =
				mReservationItemConverter.convert(selection.getSelectedItems());

		// Passes a null user, so the call reserves for the current user. The recent-user list is
		// not touched.
		CallableUtilities.execute(
				ReservationUtilities.createReservationCallable(mReservationCall, reservationItems, null, "Reserve"),
				ReservationUtilities.createReservationCallListener("reserve", "reserved", mItemTypeName,
						mReservationContext),
				Invoker.EVENT_THREAD_INVOKER);
	}

	private boolean areItemsSelected() {
		final TableSelection tableSelection = mReservationContext.getTableSelection();

		final List<?> items = tableSelection.getSelectedItems();
		return !items.isEmpty();
	}

	@Override
	public void updateState() {
		// Permission is checked first, so the selection is not converted when the user cannot
		// reserve.
		if (!ReservationUtilities.canReserveItem(mReservationManager)) {
			setEnabled(false);
			return;
		}

		final TableSelection selectionModel = mReservationContext.getTableSelection();
		final List<ReservationItem> selectedItems = mReservationItemConverter.convert(selectionModel.getSelectedItems());

		final int reservableCount = mReservableCounter.count(selectedItems)
				.getReservableCount();
		// Enabled only if at least one selected item is reservable. An empty selection gives a
		// count of 0, so the action is disabled.
		setEnabled(reservableCount > 0);
	}

	@Override
	public void setContext(final TableActionContext context) {
		mReservationContext = context;
	}
}
