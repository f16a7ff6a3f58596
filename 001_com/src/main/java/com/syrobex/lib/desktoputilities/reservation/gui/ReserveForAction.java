package com.syrobex.lib.desktoputilities.reservation.gui;

import StringUtilities.StringCheck;

import com.syrobex.lib.desktoputilities.reservation.ReservationManager;
import com.syrobex.lib.desktoputilities.reservation.ReservationUser;
import com.syrobex.lib.desktoputilities.table.TableActionContext;
import com.syrobex.lib.desktoputilities.table.TableSelection;
import com.syrobex.lib.desktoputilities.util.ReservationItemConverter;
import com.syrobex.lib.desktoputilities.util.extractors.ExtractorUtilities;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * ReserveForAction is responsible to request a reservation for the current selected items in a
 * table for a specific user.  It will call the interface provide to do the reservation.
 */
public class ReserveForAction extends AbstractAction {
	public static final String ID = "reserveFor_";

	private final ReservationUser mReservationUser;
	private final ReservationManager mReservationManager;
	private final TableActionContext mReservationContext;
	private final ReservationCall mReservationCall;
	private final ReservationItemConverter mReservationItemConverter;
	private final String mItemTypeName;

	/**
	 * Create a "reserve for other" sub menu item for this reservation user.
	 *
	 * @param reservationUser
	 *            the user to reserve the items for; must not be null
	 * @param reservationManager
	 * @param context
	 * @param call
	 *            a reservation call to use to create a callable for a reservation operation
	 * @param reservationItemConverter
	 *            converter to translate app specific object to reservable items.
	 * @param itemTypeName
	 * 				The name of the item that is being reserved (used in dialog messages).
	 * @param verb
	 * 				The past tense of the verb used to identify the action used to access the item
	 */
	public ReserveForAction(final ReservationUser reservationUser,
					final ReservationManager reservationManager,
					final TableActionContext context,
					final ReservationCall call,
					final ReservationItemConverter reservationItemConverter,
					final String itemTypeName,
					final String verb) {
		// The action name is replaced by the caption further down.
		super(ID);

		// Fields are assigned before the null check, but the constructor still throws, so no
		// instance is ever created with a null user.
		mReservationUser = reservationUser;
		mReservationManager = reservationManager;
		mReservationContext = context;
		mReservationCall = call;
		mReservationItemConverter = reservationItemConverter;
		mItemTypeName = itemTypeName;

		if (reservationUser == null) {
			throw new NullPointerException("Reservation user must not be null");
		}

		// Use the display name in the caption, using the code as a fall back.
		String caption = ExtractorUtilities.toTitleCase(reservationUser.getPersonName());
		if (StringCheck.isStringBlank(caption)) {
			caption = mReservationUser.getUsername();
		}
		putValue(NAME, caption);
		putValue(Action.SHORT_DESCRIPTION,
				"Reserve the " + mItemTypeName + " for someone else to prevent other users from " + verb + " it");
	}

	@Override
	public void actionPerformed(final ActionEvent event) {
		// Does nothing when nothing is selected, so reserveFor never runs on an empty list and the
		// recent-user list is left unchanged.
		if (areItemsSelected() == false) {
			return;
		}
		// Conversion happens at click time, so the reservation covers the selection as it is now,
		// not as it was when the menu was built.
		final List<ReservationItem> reservationItems =
				mReservationItemConverter.convert(mReservationContext.getTableSelection().getSelectedItems());

		// This also records mReservationUser as the most recent user.
		ReservationUtilities.reserveFor(mReservationUser, mReservationManager, mReservationContext, mReservationCall,
				reservationItems, mItemTypeName);
	}

	private boolean areItemsSelected() {
		final TableSelection tableSelection = mReservationContext.getTableSelection();

		final List<?> items = tableSelection.getSelectedItems();
		return !items.isEmpty();
	}

}
