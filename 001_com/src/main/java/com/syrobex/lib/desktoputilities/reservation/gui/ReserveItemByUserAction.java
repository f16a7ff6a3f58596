package com.syrobex.lib.desktoputilities.reservation.gui;

import GuiUtilities.Util.GuiUtilities;

import com.syrobex.lib.desktoputilities.reservation.ReservationManager;
import com.syrobex.lib.desktoputilities.reservation.ReservationUser;
import com.syrobex.lib.desktoputilities.table.TableAction;
import com.syrobex.lib.desktoputilities.table.TableActionContext;
import com.syrobex.lib.desktoputilities.table.TableSelection;
import com.syrobex.lib.desktoputilities.util.ReservationItemConverter;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.preferences.PreferenceNodeInterface;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.Action;
import javax.swing.JFrame;

/**
 * Whenever the action is performed, the action pops up a dialog that prompts the user to select a reservation user name.
 *
 * Based on user selection the counterpart ReserveFor is called for two scenarios:
 * <br/> 1. the user is selected from prompt and reserved for them.
 * <br/> 2. no user is selected, effectively aborting the operation.
 */
public class ReserveItemByUserAction extends TableAction {
	public static final String ID = "reserveByUser";

	private final ReservationManager mReservationManager;
	private final PreferenceNodeInterface mPreferences;
	private final ReservationCall mReservationCall;
	/**
	 * Not final. setContext must be called before the action is used.
	 */
	private TableActionContext mReservationContext;
	private final ReservationItemConverter mReservationItemConverter;
	private final String mItemTypeName;

	/**
	 * Create a new action to reserve the currently selected table rows for a user chosen in a dialog.
	 *
	 * @param reservationManager
	 * @param call
	 *            a reservation call to use to create a callable for a reservation operation
	 * @param reservationItemConverter
	 *            converter to translate table row items objects into reservation items.
	 * @param preferences
	 *            to use as a guide for dialog location.
	 * @param itemTypeName
	 * 				The name of the item that is being reserved (used in dialog messages).
	 * @param pastTenseReservationVerb
	 * 				The past tense of the verb used to identify the action used to access the item
	 */
	public ReserveItemByUserAction(final ReservationManager reservationManager,
									final ReservationCall call, final ReservationItemConverter reservationItemConverter,
									final PreferenceNodeInterface preferences, final String itemTypeName,
									final String pastTenseReservationVerb) {
		super(ID);

		// The action command is set to ID, so listeners can recognise this action by its command
		// string.
		putValue(Action.ACTION_COMMAND_KEY, ID);

		mReservationManager = reservationManager;
		mPreferences = preferences;
		mReservationCall = call;
		mReservationItemConverter = reservationItemConverter;
		mItemTypeName = itemTypeName;

		final String description = "Reserve the " + itemTypeName + " for one user to prevent other users from " + pastTenseReservationVerb + " it";
		putValue(Action.NAME, "Select from Directory...");
		putValue(Action.SHORT_DESCRIPTION, description);
	}

	@Override
	public void actionPerformed(final ActionEvent event) {
		if (areItemsSelected() == false) {
			return;
		}

		DebugUtilities.printTrace("Displaying the reservation users chooser dialog.");

		// Get the parent window for the reservation pop up.
		final Frame frame = (Frame) GuiUtilities.getAncestorOfClass(mReservationContext.getComponentToUseAsDialogParent(),
				JFrame.class);

		// The selection is converted before the dialog opens. Items selected while the dialog is
		// showing are not included.
		final List<ReservationItem> reservationItems =
				mReservationItemConverter.convert(mReservationContext.getTableSelection().getSelectedItems());

		// Display the dialog.
		final ReservationUser reservationUser = ReservationChooser.getReservationUser(
				mReservationManager.getReservationUsers().values(),
				frame,
				mPreferences,
				reservationItems.size() > 1 ? mItemTypeName + "s" : mItemTypeName);
		// A null result means the dialog was cancelled. Nothing is reserved and the recent-user
		// list stays unchanged.
		if (reservationUser == null) {
			DebugUtilities.printTrace("No user was selected, cancelling \"reservation for other\" action");
			return;
		}

		// This also moves the chosen user to the front of the recent list.
		ReservationUtilities.reserveFor(reservationUser, mReservationManager, mReservationContext, mReservationCall,
				reservationItems, mItemTypeName);
	}

	private boolean areItemsSelected() {
		final TableSelection tableSelection = mReservationContext.getTableSelection();

		final List<?> items = tableSelection.getSelectedItems();
		return !items.isEmpty();
	}

	@Override
	public void updateState() {
		if (!ReservationUtilities.canReserveForOther(mReservationManager)) {
			setEnabled(false);
			return;
		}
		// Unlike the reserve action, this does not count reservable items. Any non-empty selection
		// enables it once permission passes.
		setEnabled(areItemsSelected());
	}

	@Override
	public void setContext(final TableActionContext context) {
		mReservationContext = context;
	}

}
