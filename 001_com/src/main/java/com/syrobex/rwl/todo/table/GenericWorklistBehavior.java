/*
 * Builds the worklist table's behaviour for reserving orders for dictation. The constructor first
 * creates one ItemReserver, which turns each reservation item's WorklistOrder into a
 * WorkflowItemId and calls the data service. It then registers the read, reserve, reserve-by-user,
 * unreserve and refresh actions, which share that reserver, the reservation manager and the local
 * order state tracker. On each right click, buildRightClickPopupMenu lays these actions out,
 * adding reservation entries only where the reservation manager allows them. Per-user reserve-for
 * entries come from WorklistReserveForActionFactory, which builds a fresh reservation call for
 * each user offered.
 */
package com.syrobex.rwl.todo.table;

import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistUser;
import com.syrobex.datamodels.worklist.util.WorklistOrderUtils;
import com.syrobex.lib.desktoputilities.reservation.ReservationManager;
import com.syrobex.lib.desktoputilities.reservation.ReservationUser;
import com.syrobex.lib.desktoputilities.reservation.gui.DefaultReservableCounter;
import com.syrobex.lib.desktoputilities.reservation.gui.ReservableCounter;
import com.syrobex.lib.desktoputilities.reservation.gui.ReservationCall;
import com.syrobex.lib.desktoputilities.reservation.gui.ReservationItem;
import com.syrobex.lib.desktoputilities.reservation.gui.ReservationUtilities;
import com.syrobex.lib.desktoputilities.reservation.gui.ReservationUtilities.ItemReserver;
import com.syrobex.lib.desktoputilities.reservation.gui.ReservationUtilities.ReserveForActionFactory;
import com.syrobex.lib.desktoputilities.reservation.gui.ReserveForAction;
import com.syrobex.lib.desktoputilities.reservation.gui.ReserveItemAction;
import com.syrobex.lib.desktoputilities.reservation.gui.ReserveItemByUserAction;
import com.syrobex.lib.desktoputilities.reservation.gui.UnreserveItemAction;
import com.syrobex.lib.desktoputilities.table.RefreshAction;
import com.syrobex.lib.desktoputilities.table.TableAction;
import com.syrobex.lib.desktoputilities.table.TableActionContext;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.localstate.LocalOrderStateTracker;
import com.syrobex.rwl.todo.table.actions.AbstractReservationCall;
import com.syrobex.rwl.todo.table.actions.ReadOrderAction;
import com.syrobex.rwl.todo.table.actions.WorklistOrderReservationItemConverter;
import com.syrobex.rwl.todo.table.actions.WorklistReservationAvailability;
import com.syrobex.rwl.util.ImagePrefetchProvider;

import java.awt.Component;
import java.util.List;

import javax.swing.Action;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

public class GenericWorklistBehavior extends TodoPanelBehavior {

	/**
	 * Shared by every reservation action built here and by the reserve-for factory, so permission
	 * checks all go through one manager.
	 */
	private final ReservationManager mReservationManager;
	private final LocalOrderStateTracker mOrderStateTracker;
	private final ImagePrefetchProvider mImagePrefetchProvider;
	/**
	 * The item type name and verbs are handed to every reservation action built here; DICTATE_VERB
	 * goes only to the unreserve action and DICTATING_VERB to the reserve actions.
	 */
	private static final String ITEM_TYPE_NAME = "order";
	private static final String DICTATING_VERB = "dictating";
	private static final String DICTATE_VERB = "dictate";
	/**
	 * Package-private and shared. The unreserve action receives it directly, and the reserve-for
	 * calls capture it as a parameter.
	 */
	final ItemReserver mItemReserver;
	/**
	 * Passed to the reserve-for submenu. By default it counts availability through
	 * WorklistReservationAvailability over the same order state tracker.
	 */
	private final ReservableCounter mReservableCounter;

	/**
	 * Builds the default ReservableCounter and delegates to the package-private constructor.
	 */
	public GenericWorklistBehavior(ReservationManager reservationManager, LocalOrderStateTracker orderStateTracker,
			ImagePrefetchProvider imagePrefetchProvider, WorklistDataService dataService,
			PreferenceNodeInterface preferenceNode, ReadOrderAction readOrderAction) {

		// createReservableCounter is static because an argument to this(...) may not use instance
		// members of the object under construction.
		this(reservationManager, orderStateTracker, imagePrefetchProvider, dataService, preferenceNode,
				createReservableCounter(orderStateTracker), readOrderAction);
	}

	/**
	 * Lets a caller in the package supply its own ReservableCounter; otherwise the two
	 * constructors behave the same.
	 */
	GenericWorklistBehavior(ReservationManager reservationManager, LocalOrderStateTracker orderStateTracker,
			ImagePrefetchProvider imagePrefetchProvider, WorklistDataService dataService,
			PreferenceNodeInterface preferenceNode, ReservableCounter reservableCounter, ReadOrderAction readOrderAction) {
		mReservationManager = reservationManager;
		mOrderStateTracker = orderStateTracker;
		mImagePrefetchProvider = imagePrefetchProvider;
		mReservableCounter = reservableCounter;
		// This must run before the actions are created. The unreserve action and the
		// reserve-by-user call take mItemReserver as an argument, so they would hold null if it
		// were assigned later.
		mItemReserver = createItemReserver(dataService);
		addAction(readOrderAction);
		addAction(createReservationAction());
		addAction(createReserveOrderByUserAction(preferenceNode));
		addAction(createUnreserveOrderAction());
		addAction(new RefreshAction());
	}

	/**
	 * The call ignores its user argument. It unreserves only orders that pass canUnreserve and
	 * silently does nothing for the others.
	 */
	private TableAction createUnreserveOrderAction() {
		ReservationCall unreserveCall = new ReservationCall() {

			@Override
			public void execute(ReservationItem selectedItem, ReservationUser user) throws ServiceException {
				// The helper is fully qualified because the simple name WorklistOrderUtils is
				// already imported from the datamodels package. The cast requires every item to
				// wrap a WorklistOrder.
				if (com.syrobex.rwl.util.WorklistOrderUtils.canUnreserve((WorklistOrder) selectedItem
						.getUnderlyingObject())) {
					mItemReserver.unreserve(selectedItem);
				}
			}
		};
		return new UnreserveItemAction(mReservationManager, unreserveCall, new WorklistReservationAvailability(
				mOrderStateTracker), mItemReserver, new WorklistOrderReservationItemConverter(), ITEM_TYPE_NAME,
				DICTATE_VERB);

	}

	/**
	 * Reserves on behalf of a chosen user through itemReserver.reserveFor. Unlike the reserve and
	 * unreserve actions, it is given no WorklistReservationAvailability.
	 */
	private TableAction createReserveOrderByUserAction(PreferenceNodeInterface preferenceNode) {
		AbstractReservationCall reservationCall = createReserveForCall(mOrderStateTracker, mImagePrefetchProvider,
				mItemReserver);
		return new ReserveItemByUserAction(mReservationManager, reservationCall,
				new WorklistOrderReservationItemConverter(), preferenceNode, ITEM_TYPE_NAME, DICTATING_VERB);
	}

	/**
	 * Reserves for the current session: the user argument is ignored and the reservation goes
	 * through the plain reserveForDictation path.
	 */
	private TableAction createReservationAction() {
		AbstractReservationCall reservationCall = new AbstractReservationCall(mOrderStateTracker,
				mImagePrefetchProvider) {

			@Override
			protected void reserve(ReservationItem selectedItem, ReservationUser user) throws ServiceException {
				mItemReserver.reserve(selectedItem);
			}

		};
		return new ReserveItemAction(mReservationManager, reservationCall, new WorklistReservationAvailability(
				mOrderStateTracker), new WorklistOrderReservationItemConverter(), ITEM_TYPE_NAME, DICTATING_VERB);
	}

	/**
	 * Static and capturing only dataService, so the reserver holds no state of this behaviour. Any
	 * ServiceException from the data service propagates to the calling action.
	 */
	private static ItemReserver createItemReserver(final WorklistDataService dataService) {
		return new ItemReserver() {

			@Override
			public void reserve(ReservationItem item) throws ServiceException {
				// Every method casts the item's underlying object to WorklistOrder, so a
				// differently wrapped item fails with ClassCastException.
				WorkflowItemId workflowItemId = WorklistOrderUtils.extractWorkflowItemId((WorklistOrder) item
						.getUnderlyingObject());
				dataService.getWorkflowServices().reserveForDictation(workflowItemId);
			}

			@Override
			public void reserveFor(ReservationItem item, ReservationUser user) throws ServiceException {
				WorklistOrder order = (WorklistOrder) item.getUnderlyingObject();
				// The reservation user must wrap a WorklistUser. The reservation goes through
				// getWorkflowServices2, unlike reserve and unreserve.
				WorklistUser doctor = (WorklistUser) user.getUnderlyingUser();
				// Logs the target user's full name and username before the service call, so the
				// trace appears even if the call throws.
				DebugUtilities.printTrace("Reserving the item for user " + user.getPersonName().getFullName() + " ["
						+ user.getUsername() + "]");
				WorkflowItemId workflowItemId = WorklistOrderUtils.extractWorkflowItemId(order);
				dataService.getWorkflowServices2().reserveForDictationByUser(doctor, workflowItemId);
			}

			@Override
			public void unreserve(ReservationItem item) throws ServiceException {
				WorklistOrder order = (WorklistOrder) item.getUnderlyingObject();
				DebugUtilities.printTrace("Unreserving order accession number:" + order.getAccessionNumber());
				// Times the unreserve call in milliseconds. If unreserveForDictation throws, the
				// closing trace is skipped.
				long startTime = System.currentTimeMillis();
				WorkflowItemId workflowItemId = WorklistOrderUtils.extractWorfklowItemId(order);
				dataService.getWorkflowServices().unreserveForDictation(workflowItemId);
				long endTime = System.currentTimeMillis();
				DebugUtilities.printTrace(">> Unreserving order took: " + (endTime - startTime) + " ms");
			}

		};
	}

	/**
	 * Builds a new menu on every call. Its order is: read, a separator, the reservation section
	 * (possibly empty) and the priority submenu. updateActions then runs over every registered
	 * action, not only those shown.
	 */
	@Override
	public JPopupMenu buildRightClickPopupMenu(TableActionContext context) {
		JPopupMenu popupMenu = new JPopupMenu() {

			@Override
			public void show(Component invoker, int x, int y) {
				// refresh the look and feel before each display
				SwingUtilities.updateComponentTreeUI(this);
				super.show(invoker, x, y);
			}

		};
		popupMenu.add(getAction("read"));
		popupMenu.addSeparator();
		addReservationSection(context, popupMenu);
		constructPrioritySubMenu(context, popupMenu);
		updateActions(getAllActions());
		return popupMenu;
	}

	/**
	 * Returns without adding anything when neither permission holds. For example, with only
	 * reserve-for-self allowed, the section is "reserve", "unreserve" and a separator; with only
	 * reserve-for-other allowed, it is the submenu, "unreserve" and a separator. "unreserve"
	 * appears whenever either permission holds.
	 */
	private void addReservationSection(TableActionContext context, JPopupMenu popupMenu) {
		if (!ReservationUtilities.canReserveForOther(mReservationManager)
				&& !ReservationUtilities.canReserveItem(mReservationManager)) {
			return;
		}
		if (ReservationUtilities.canReserveItem(mReservationManager)) {
			popupMenu.add(getAction("reserve"));
		}
		if (ReservationUtilities.canReserveForOther(mReservationManager)) {
			// The factory keeps this menu's context, so the per-user actions act on the table the
			// menu was opened from.
			ReserveForActionFactory reserveForFactory = new WorklistReserveForActionFactory(context,
					mReservationManager, mItemReserver, mImagePrefetchProvider, mOrderStateTracker);
			// Converts the selection as it stands when the menu is built, so the submenu reflects
			// the rows selected at that right click.
			List selectedItems = new WorklistOrderReservationItemConverter().convert(context
					.getTableSelection().getSelectedItems());
			ReservationUtilities.addReserveForSubMenu(popupMenu, mReservationManager, mReservableCounter,
					reserveForFactory, getAction("reserveByUser"), selectedItems);
		}
		popupMenu.add(getAction("unreserve"));
		popupMenu.addSeparator();
	}

	/**
	 * Shared by the reserve-by-user action and WorklistReserveForActionFactory. Each call returns
	 * a new reservation call that forwards to itemReserver.reserveFor with the user it is given.
	 */
	static AbstractReservationCall createReserveForCall(final LocalOrderStateTracker orderStateTracker,
			final ImagePrefetchProvider imagePrefetchProvider, final ItemReserver itemReserver) {
		return new AbstractReservationCall(orderStateTracker, imagePrefetchProvider) {

			@Override
			protected void reserve(ReservationItem selectedItem, ReservationUser user) throws ServiceException {
				itemReserver.reserveFor(selectedItem, user);
			}

		};
	}

	private static DefaultReservableCounter createReservableCounter(final LocalOrderStateTracker orderStateTracker) {
		return new DefaultReservableCounter(new WorklistReservationAvailability(orderStateTracker));
	}

	/**
	 * Builds one ReserveForAction for each user the reserve-for submenu offers. Each action gets
	 * its own reservation call over the shared reserver, tracker and prefetch provider.
	 */
	static class WorklistReserveForActionFactory implements ReserveForActionFactory {

		private final TableActionContext mContext;
		private final ReservationManager mReservationManager;
		private final ItemReserver mItemReserver;
		private final ImagePrefetchProvider mImagePrefetchProvider;
		private final LocalOrderStateTracker mOrderStateTracker;

		public WorklistReserveForActionFactory(TableActionContext context, ReservationManager reservationManager,
				ItemReserver itemReserver, ImagePrefetchProvider imagePrefetchProvider,
				LocalOrderStateTracker orderStateTracker) {
			mContext = context;
			mReservationManager = reservationManager;
			mItemReserver = itemReserver;
			mImagePrefetchProvider = imagePrefetchProvider;
			mOrderStateTracker = orderStateTracker;
		}

		@Override
		public Action build(ReservationUser user) {
			AbstractReservationCall reserveForCall = createReserveForCall(mOrderStateTracker, mImagePrefetchProvider,
					mItemReserver);
			return new ReserveForAction(user, mReservationManager, mContext, reserveForCall,
					new WorklistOrderReservationItemConverter(), ITEM_TYPE_NAME, DICTATING_VERB);
		}

	}

}
