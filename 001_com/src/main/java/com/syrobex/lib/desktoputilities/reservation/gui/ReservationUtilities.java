package com.syrobex.lib.desktoputilities.reservation.gui;

import StringUtilities.StringCheck;
import StringUtilities.StringJoin;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;

import com.syrobex.lib.desktoputilities.reservation.ReservationManager;
import com.syrobex.lib.desktoputilities.reservation.ReservationUser;
import com.syrobex.lib.desktoputilities.table.TableActionContext;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Invoker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

/**
 * Utility class to expose helper method to interact with the reservation library.
 */
public final class ReservationUtilities {

	/**
	 * Adds the "Reserve for" submenu to the popup. Its enabled state comes from the reservable
	 * count of the given items.
	 */
	public static void addReserveForSubMenu(final JPopupMenu popupMenu, final ReservationManager reservationManager,
			final ReservableCounter reservableItemCounter, final ReserveForActionFactory reservationOtherActionFactory,
			final Action reserveForItemAction, final List<ReservationItem> status) {

		popupMenu.add(ReservationUtilities.createReserveForSubMenu(reserveForItemAction, reservationManager,
				reservableItemCounter.count(status), reservationOtherActionFactory));
	}

	/**
	 * Determines if the action that allows a user to reserve on behalf of someone else the reservable item (e.g.
	 * ReserveItemByUserAction) should be enabled.
	 *
	 * @param reservationManager
	 * @return true if the user is allowed to reserve for others, based on security.
	 */
	public static boolean canReserveForOther(final ReservationManager reservationManager) {
		// Both checks must pass: the feature must be available and the current user must be
		// allowed to manage the worklist. The submenu in createReserveForSubMenu repeats the same
		// pair.
		return reservationManager.isReserveForOthersAvailable()
				&& reservationManager.isCurrentUserAllowedToManageWorklist();
	}

	/**
	 * Determines if the action that allows user to reserve (to themselves, not for someone else) the reservable item is
	 * permitted by the security settings.
	 *
	 * @param reservationManager
	 * @return true if the user is allowed to reserve items based on their security.
	 */
	public static boolean canReserveItem(final ReservationManager reservationManager) {
		return reservationManager.isCurrentUserAllowedToReserveItem();
	}

	/**
	 * Remembers the given user as the last selected one and reserves the given items for that user.
	 *
	 * @param reservationUser
	 *            user to reserve the cases for.
	 * @param reservationManager
	 * @param context
	 *            the context on which the action is invoked
	 * @param call
	 *            a reservation call to use to create a callable for a reservation operation
	 * @param status
	 * @param itemIdentifier
	 *            name of the item type to display in dialog messages
	 */
	static void reserveFor(final ReservationUser reservationUser,
			final ReservationManager reservationManager,
			final TableActionContext context,
			final ReservationCall call, final List<ReservationItem> status, final String itemIdentifier) {

		// The user is moved to the front of the recent list before the call starts, so the list is
		// updated even if every reservation then fails.
		saveLastSelectedUser(reservationUser, reservationManager);

		// The listener runs on the event thread, so it can refresh the table and show dialogs
		// directly.
		CallableUtilities.execute(createReservationCallable(call, status, reservationUser,
				"Reserve for " + reservationUser.getUsername()),
				createReservationCallListener("reserve", "reserved", itemIdentifier, context),
				Invoker.EVENT_THREAD_INVOKER);
	}

	/**
	 * Create a call listener which will refresh the results on either success or failure. If an error occurs, display
	 * a dialog as well.
	 *
	 * @param operation
	 *            for the reservation operation which will be shown in any error dialogs that are shown
	 * @param operationPastTense
	 *            for the reservation operation which will be shown in any error dialogs that are shown
	 * @param itemTypeName
	 *            identifies the type of item that is being reserved (used in any error dialogs shown).
	 * @param context
	 *            to use for refresh handling, and dialog parenting.
	 * @return the completed callable listener
	 */
	static CallListener createReservationCallListener(final String operation, final String operationPastTense,
			final String itemTypeName, final TableActionContext context) {

		// Both outcomes refresh the results, because a partial failure can still have changed some
		// items.
		return new CallAdapter<Void>() {
			@Override
			public void handleException(final Exception e) {
				// Update the count as some selected items may have been reserved/unreserved
				context.getTableCallback().refreshResults();

				// Only the accumulated exception produces a dialog. Any other exception is only
				// logged.
				if (e instanceof AccumulatedServiceException) {
					final AccumulatedServiceException aggregatedError = (AccumulatedServiceException) e;
					handleServiceException(aggregatedError.getAccumulatedException());
				}
				else {
					DebugUtilities.printException("Unexpected exception in createReservationCallListener.handleException(): ", e);
				}
			}

			@Override
			public void handleSuccess(final Void result) {
				// Update the count
				context.getTableCallback().refreshResults();
			}

			// Builds one dialog for all failures. Each entry is the patient name that the callable
			// stored as the exception message.
			private void handleServiceException(final List<ServiceException> accumulatedErrors) {
				final Set<String> uniqueMessages = findUniquePatients(accumulatedErrors);
				final String message = buildMessage(uniqueMessages);
				// "these"/"this" follows the number of distinct patients, not the number of
				// failures. For example, three failed items for one patient give "this patient".
				final String predicate = (uniqueMessages.size() > 1) ? "these" : "this";
				// Pluralising follows the number of failures instead. Three failures for one
				// patient give "Studys could not be reserved for this patient" when the item type
				// is "Study". The type name simply gets "s" appended.
				final String preAmbleAction = (accumulatedErrors.size() > 1)
						? capitalizeFirstLetter(itemTypeName + "s") : "The " + itemTypeName;
				final String patientMaybePlural = (uniqueMessages.size() > 1) ? "s" : "";

				final String optionDialogText = new StringBuilder()
						.append(preAmbleAction).append(" could not be ").append(operationPastTense)
						.append(" for ").append(predicate).append(" patient").append(patientMaybePlural).append(":").append("\n\n")
						.append(message).append("\n")
						.append("Please try again or contact your PACS administrator for \n")
						.append("assistance if the problem persists")
						.toString();
				// The dialog is parented to the context component, and its title uses the
				// present-tense operation, for example "Cannot reserve".
				MultiMonitorOptionDialog.showMessageDialog(context.getComponentToUseAsDialogParent(), optionDialogText,
						"Cannot " + operation, JOptionPane.ERROR_MESSAGE);
			}
		};
	}

	/**
	 * Blank input, including null if the check accepts it, is returned unchanged. This avoids
	 * substring on an empty string.
	 */
	static String capitalizeFirstLetter(final String stringToCapitalize) {
		if (StringCheck.isStringBlank(stringToCapitalize)) {
			return stringToCapitalize;
		}

		// Only the first character is changed: "studys" becomes "Studys", and the rest of the
		// string keeps its case.
		return stringToCapitalize.substring(0, 1).toUpperCase() + stringToCapitalize.substring(1);
	}

	/**
	 * Create a callable which will call the ReservationCall on the list of items and with a ReservationUser
	 *
	 * @param call
	 *            The reservation call that will be invoked
	 * @param items
	 *            to pass in to the call
	 * @param reservationUser
	 *            the param that is passed in to the call
	 * @param operation
	 *            name of the operation (used in error message)
	 * @return The callable which will call the reservation call
	 */
	static Callable createReservationCallable(final ReservationCall call, final List<ReservationItem> items,
	                                                    final ReservationUser reservationUser, final String operation) {

		// Every item is attempted even after a failure. Failures are collected and thrown together
		// once at the end.
		return new Callable<Void>() {
			@Override
			public Void call() throws Exception {
				final List<ServiceException> errorList = new ArrayList<ServiceException>();
				for (final ReservationItem currentItem : items) {
					try {
						// reservationUser may be null. The reserve and unreserve actions pass
						// null, and the call decides what that means.
						call.execute(currentItem, reservationUser);
					}
					catch (final ServiceException e) {
						// The patient full name becomes the message of the wrapping exception.
						// findUniquePatients reads it back to build the dialog text.
						errorList.add(new ServiceException(currentItem.getPatientFullName(), e));
						DebugUtilities.printException(
								operation + " case item ID " + currentItem.getItemIdentifier() + " failed", e);
					}
				}

				// With no failures the callable returns null, which lets the listener's
				// handleSuccess run.
				if (errorList.size() > 0) {
					throw new AccumulatedServiceException(
							errorList.size() + " error(s) occured during " + operation + " operation", errorList);
				}

				return null;
			}
		};
	}

	/**
	 * Keeps the recent-user list most-recent-first with no duplicate names. For example, [b, a, c]
	 * after choosing a becomes [a, b, c]. The list is not capped in length.
	 */
	private static void saveLastSelectedUser(final ReservationUser reservationUser,
			final ReservationManager reservationManager) {

		// The preference list is copied before it is edited, so the list returned by the manager
		// is never modified.
		final List<String> lastSelectedUsers = new ArrayList<String>(
				reservationManager.getLastSelectedUsersForReservationPreference());
		if (lastSelectedUsers.contains(reservationUser.getUsername())) {
			lastSelectedUsers.remove(reservationUser.getUsername());
		}
		lastSelectedUsers.add(0, reservationUser.getUsername());
		reservationManager.saveLastSelectedUsersForReservationPreference(lastSelectedUsers);
	}

	/**
	 * Every patient name ends with a newline, including the last one. The order follows HashSet
	 * iteration, not the order of the failures.
	 */
	static String buildMessage(final Set<String> uniquePatientSet) {
		return StringJoin.collectionJoin(uniquePatientSet, "\n") + "\n";
	}

	/**
	 * Failures are de-duplicated by their message text, which is the patient name, so several
	 * failed items for one patient give a single line.
	 */
	static Set<String> findUniquePatients(final List<ServiceException> accumulatedErrors) {
		final Set<String> uniqueMessages = new HashSet<String>();
		for (final ServiceException accumulatedError : accumulatedErrors) {
			uniqueMessages.add(accumulatedError.getMessage());
		}
		return uniqueMessages;
	}

	/**
	 * Create a menu containing the given action and a list of actions built by the factory (one per last selected user)
	 *
	 * @param reserveForItemAction performed to call reserve on selected items for a user selected in a dialog
	 * @param reservationManager
	 * @param reservableItems amount of selected items which can be reserved
	 * @param reservationOtherActionFactory
	 * @return the menu
	 */
	public static JMenu createReserveForSubMenu(final Action reserveForItemAction,
			final ReservationManager reservationManager, final ReservableCounter.ReservableCount reservableItems,
			final ReserveForActionFactory reservationOtherActionFactory) {

		// The dialog-based action always comes first. The recent users follow it, after a
		// separator.
		final JMenu menu = new JMenu("Reserve for");
		menu.add(reserveForItemAction);

		// Create the list of last known users
		boolean isFirstItem = true;
		final List<String> lastSelectedUsers = reservationManager.getLastSelectedUsersForReservationPreference();
		final Map<String, ReservationUser> reservationUsers = reservationManager.getReservationUsers();

		for (final String currentUsername : lastSelectedUsers) {
			// The separator is added only when there is at least one recent user, so an empty list
			// leaves no dangling separator.
			if (isFirstItem) {
				isFirstItem = false;
				menu.addSeparator();
			}

			// The factory receives null if a remembered username is no longer among the
			// reservation users. Whatever it does with null decides what happens then.
			final Action currentAction = reservationOtherActionFactory.build(reservationUsers.get(currentUsername));
			menu.add(currentAction);
		}

		/**
		 * Disable the sub-menu if for permission or there is no reservable items.
		 */
		menu.setEnabled(reservableItems.getReservableCount() > 0
				&& reservationManager.isCurrentUserAllowedToManageWorklist()
				&& reservationManager.isReserveForOthersAvailable());

		// Recent-user entries are added even when the menu ends up disabled.
		return menu;
	}

	private ReservationUtilities() {
		// Should not be instantiated.
	}

	/**
	 * Exception carrying multiple failures so they can be displayed at once.
	 */
	static class AccumulatedServiceException extends ServiceException {
		/**
		 * Holds the failures in the order the items were tried.
		 */
		private final List<ServiceException> mAccumulatedException;

		public AccumulatedServiceException(final String reason, final List<ServiceException> accumulatedException) {
			super(reason);
			mAccumulatedException = accumulatedException;
		}

		public List<ServiceException> getAccumulatedException() {
			// Callers get a read-only view. The list passed to the constructor is not copied, so
			// later changes to it are still visible through this view.
			return Collections.unmodifiableList(mAccumulatedException);
		}
	}

	/**
	 * Interface to call the reserve methods for the reservation library.
	 */
	public interface ItemReserver {
		void reserve(ReservationItem item) throws ServiceException;

		void reserveFor(ReservationItem item, ReservationUser reservationUser) throws ServiceException;

		void unreserve(ReservationItem item) throws ServiceException;
	}

	/**
	 * Call to generate the "reserve for other" menu items.
	 */
	public interface ReserveForActionFactory {
		Action build(final ReservationUser reservationUser);
	}
}
