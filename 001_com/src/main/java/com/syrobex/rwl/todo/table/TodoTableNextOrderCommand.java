package com.syrobex.rwl.todo.table;

import GuiUtilities.Event.EventQueueUtilities;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.util.WorklistOrderUtils;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.rwl.dictation.NextOrderCommand;
import com.syrobex.rwl.localstate.LocalOrderStateTracker;
import com.syrobex.rwl.localstate.LocalState;
import com.syrobex.rwl.localstate.LocalStateTrackerUtilities;
import com.syrobex.rwl.orderlinking.OrderLinkingUtilities;
import com.syrobex.worklist.workflow.OrderClosingTabListener;
import com.syrobex.worklist.workflow.OrderEvent;
import com.syrobex.worklist.workflow.WorklistLockingErrorHandler;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class TodoTableNextOrderCommand implements NextOrderCommand {
	/**
	 * Accession numbers of orders that have been loaded. Entries are added in flagOrderAsCurrent
	 * and nothing in this class removes them, so an order viewed once is skipped by every later
	 * search.
	 */
	private final Set mSeenOrders = new HashSet();
	private final NextOrderCallback mNextOrderCallback;
	/**
	 * Accession numbers excluded from the search only while lockError runs its retry; each entry
	 * is removed again right after.
	 */
	final Set mTransientErrorOrders = new HashSet();
	/**
	 * Items currently open, kept in insertion order so findLast can pick the one added first most
	 * recently; an id added again keeps its original position.
	 */
	final Set mOpenUniversalItemIds = new LinkedHashSet();
	/**
	 * When true, the search starts from the table selection; otherwise it starts from the first
	 * row. See setMode for when this may change.
	 */
	private boolean mUseSelectMode = false;

	private final WorklistLockingErrorHandler mWorklistOrderListener;

	private final OrderClosingTabListener mTabListener;

	private final OrderProvider mSelectedItemTracker;

	private final OrderProvider mTopOrderProvider;

	private final String mUsername;

	private final LocalOrderStateTracker mLocalOrderStateTracker;

	/**
	 * Wires the default collaborators: the callback, lock error handler and tab listener all act
	 * on the given panel, and both providers read the given table.
	 */
	public TodoTableNextOrderCommand(TodoPanelInterface tpi, TodoTable table, String username,
			LocalOrderStateTracker localOrderStateTracker) {
		this(tpi, createNextOrderCallback(tpi), new SelectedItemProvider(table, table.getModel()),
				buildFindOrderFromTop(table), createTabCloseListener(tpi), username, localOrderStateTracker);
	}

	/**
	 * Lets the callback and both providers be supplied while still building the lock error handler
	 * from the panel.
	 */
	TodoTableNextOrderCommand(TodoPanelInterface tpi, NextOrderCallback callback, OrderProvider selectedItemTracker,
			OrderProvider orderFromTopFinder, OrderClosingTabListener tabListener, String username,
			LocalOrderStateTracker localOrderStateTracker) {
		mUsername = username;
		mSelectedItemTracker = selectedItemTracker;
		mTopOrderProvider = orderFromTopFinder;
		mWorklistOrderListener = createWorklistLoadListener(tpi);
		mNextOrderCallback = callback;
		mTabListener = tabListener;
		mLocalOrderStateTracker = localOrderStateTracker;
	}

	/**
	 * Takes every collaborator directly, including the lock error handler, so nothing here depends
	 * on a panel.
	 */
	TodoTableNextOrderCommand(NextOrderCallback callback, OrderProvider selectedItemTracker,
			OrderProvider orderFromTopFinder, WorklistLockingErrorHandler workListLockingErrorHandler,
			OrderClosingTabListener tabListener, String username, LocalOrderStateTracker localOrderStateTracker) {
		mTabListener = tabListener;
		mUsername = username;
		mSelectedItemTracker = selectedItemTracker;
		mTopOrderProvider = orderFromTopFinder;
		mWorklistOrderListener = workListLockingErrorHandler;
		mNextOrderCallback = callback;
		mLocalOrderStateTracker = localOrderStateTracker;
	}

	@Override
	public void nextOrder() {
		// An open item takes priority over searching. With items A then B open, B is brought to
		// the front and no new order is loaded.
		if (!mOpenUniversalItemIds.isEmpty()) {
			UniversalWorkflowItemId last = findLast(new ArrayList(mOpenUniversalItemIds));
			mNextOrderCallback.bringToFront(last);
			return;
		}

		WorklistOrder next = findNextOrder();
		if (next == null) {
			mNextOrderCallback.selectTheTodoTab();
		} else {
			mNextOrderCallback.loadOrder(next, mWorklistOrderListener, mTabListener);
		}
	}

	/**
	 * Requires a non-empty list; nextOrder only calls it after checking that the open set is not
	 * empty.
	 */
	private static UniversalWorkflowItemId findLast(List list) {
		return (UniversalWorkflowItemId) list.get(list.size() - 1);
	}

	private WorklistOrder findNextOrder() {
		return findNextOrder(mUseSelectMode ? mSelectedItemTracker : mTopOrderProvider);
	}

	/**
	 * Returns the first order, in provider order, that passes all three checks. The checks run in
	 * sequence, so an order that is both not dictatable and already seen counts only toward
	 * notDictatable in the closing trace. The provider's starting index is printed plus one so the
	 * trace shows a 1-based row number.
	 */
	private WorklistOrder findNextOrder(OrderProvider provider) {
		int notDictatable = 0, alreadySeen = 0, lockFailed = 0;
		DebugManager.getDefault()
				.printTrace("Begin to search for next order to launch, starting from row number ["
						+ (provider.getCurrentSelectionIndex() + 1) + "] to last row number ["
						+ provider.getNumberOfOrders() + "] "
						+ "Choose Next order: "
						+ (mUseSelectMode ? "Use Table Selection" : "Select the First Order in the Table"));
		for (WorklistOrder order = provider.getFirstOrder(); order != null; order = provider.nextOrder()) {
			if (!isOpenableNext(order, mLocalOrderStateTracker, mUsername)) {
				DebugManager.getDefault().printTrace("Skipping order " + order.getAccessionNumber()
						+ " in the todo list because it's not dictatable");
				notDictatable++;
			} else if (mSeenOrders.contains(order.getAccessionNumber())) {
				DebugManager.getDefault().printTrace("Skipping order " + order.getAccessionNumber()
						+ " in the todo list because it's already been viewed.");
				alreadySeen++;
			} else if (mTransientErrorOrders.contains(order.getAccessionNumber())) {
				DebugManager.getDefault().printTrace(
						"Skipping order " + order.getAccessionNumber() + " because we failed to lock it.");
				lockFailed++;
			} else {
				return order;
			}
		}

		DebugManager.getDefault().printTrace("Switching to Ready Tab because no suitable next order found: "
				+ "Found [" + notDictatable + "] not dictatable orders, [" + alreadySeen + "] orders already viewed, "
				+ "[" + lockFailed + "] orders that cannot be locked");
		return null;
	}

	private static boolean isOpenableNext(WorklistOrder order, LocalOrderStateTracker orderStateTracker,
			String username) {
		LocalState.checkExpectedStates(13);
		// The order must be resumable in its local state and also openable for dictation by this
		// user; both lookups use the same tracker.
		LocalState localState = orderStateTracker
				.getLocalState(WorklistOrderUtils.extractWorfklowItemId(order));
		return LocalStateTrackerUtilities.isResumable(localState)
				&& com.syrobex.rwl.util.WorklistOrderUtils.isOpenableForDictation(order, orderStateTracker, username);
	}

	/**
	 * Walks the rows in view order, converting each view index to a model index so the current
	 * sorting and filtering decide which order comes first. For a table showing three rows,
	 * getFirstOrder returns row 0 and nextOrder returns rows 1 and 2. On the fourth call the check
	 * 3 <= 3 holds and null is returned, which ends the search loop.
	 */
	private static OrderProvider buildFindOrderFromTop(final TodoTable table) {
		return new OrderProvider() {
			// View index of the row last returned. It is shared by getFirstOrder and nextOrder, so
			// every walk has to start with getFirstOrder.
			private int mIndex = 0;

			@Override
			public WorklistOrder nextOrder() {
				EventQueueUtilities.ensureEventDispatcherThread();
				mIndex++;
				return getWorklistOrder();
			}

			@Override
			public WorklistOrder getFirstOrder() {
				EventQueueUtilities.ensureEventDispatcherThread();
				mIndex = 0;
				return table.getRowCount() == 0 ? null : getWorklistOrder();
			}

			private WorklistOrder getWorklistOrder() {
				EventQueueUtilities.ensureEventDispatcherThread();
				return table.getRowCount() <= mIndex ? null
						: table.getModel().getRow(table.convertRowIndexToModel(mIndex));
			}

			@Override
			public int getNumberOfOrders() {
				return table.getRowCount();
			}

			@Override
			public int getCurrentSelectionIndex() {
				return mIndex;
			}
		};
	}

	/**
	 * Ignored while any item is open; the requested mode is not kept for later, so a call made
	 * then has no effect.
	 */
	public void setMode(boolean useSelect) {
		if (mOpenUniversalItemIds.isEmpty()) {
			mUseSelectMode = useSelect;
		}
	}

	/**
	 * Removing an id that is not open does nothing, and the accession number stays in the seen set
	 * either way.
	 */
	public void flagOrderAsClosed(OrderEvent event) {
		mOpenUniversalItemIds.remove(event.getLoadedItemId());
	}

	/**
	 * Events with no loaded item are ignored. Otherwise the item becomes the newest open one and
	 * its accession number is marked seen, so later searches do not offer it again.
	 */
	public void flagOrderAsCurrent(OrderEvent event) {
		if (event.getLoadedItemId() == null) {
			return;
		}
		mOpenUniversalItemIds.add(event.getLoadedItemId());
		mSeenOrders.add(event.getLoadedItemId().getAccessionNumber());
	}

	private WorklistLockingErrorHandler createWorklistLoadListener(final TodoPanelInterface tpi) {
		return new WorklistLockingErrorHandler() {
			@Override
			public void lockError(String message, UniversalWorkflowItemId workflowItemId) {
				EventQueueUtilities.ensureEventDispatcherThread();
				DebugManager.getDefault().printTrace(message + ". Moving on to the next in the list.");
				mOpenUniversalItemIds.remove(workflowItemId);
				mTransientErrorOrders.add(workflowItemId.getAccessionNumber());
				nextOrder();
				tpi.fireCloseOrderEvent(workflowItemId);
				mTransientErrorOrders.remove(workflowItemId.getAccessionNumber());
			}

			@Override
			public void unknownLockingError(String message, UniversalWorkflowItemId workflowItemId) {
				tpi.fireCloseOrderEvent(workflowItemId);
				tpi.selectWorklistTab();
				JOptionPane.showMessageDialog(null, message);
			}
		};
	}

	static NextOrderCallback createNextOrderCallback(final TodoPanelInterface tpi) {
		return new NextOrderCallback() {
			@Override
			public void selectTheTodoTab() {
				EventQueueUtilities.ensureEventDispatcherThread();
				tpi.selectWorklistTab();
			}

			@Override
			public void bringToFront(UniversalWorkflowItemId itemId) {
				EventQueueUtilities.ensureEventDispatcherThread();
				tpi.bringToFront(itemId);
			}

			@Override
			public void loadOrder(final WorklistOrder order, final WorklistLockingErrorHandler handler,
					final OrderClosingTabListener listener) {
				EventQueueUtilities.ensureEventDispatcherThread();
				// The order is resolved and dictation is requested on a later pass of the event
				// queue, not within the current call.
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						UniversalWorkflowItemId orderId = OrderLinkingUtilities.computeOrderLinking(
								com.syrobex.rwl.util.WorklistOrderUtils.extractOrderId(order),
								tpi.getOrderLinker());
						// A null result from order linking leaves nothing to open, so the worklist
						// tab is shown instead.
						if (orderId == null) {
							selectTheTodoTab();
						} else {
							tpi.fireDictationRequest(orderId, order.getPatient(), handler, listener);
						}
					}
				});
			}
		};
	}

	private static OrderClosingTabListener createTabCloseListener(final TodoPanelInterface tpi) {
		return new OrderClosingTabListener() {
			@Override
			public void lastTabClosed(UniversalWorkflowItemId workflowItemId) {
				EventQueueUtilities.ensureEventDispatcherThread();
				DebugManager.getDefault().printTrace("Setting focus on Worklist since the last patient record tab was"
						+ " closed (" + workflowItemId + ") and it was launched from there");
				tpi.selectWorklistTab();
			}
		};
	}

	/**
	 * Actions the command takes once a decision is made; kept separate so they can be replaced
	 * when building the command.
	 */
	interface NextOrderCallback {
		void loadOrder(WorklistOrder order, WorklistLockingErrorHandler handler, OrderClosingTabListener listener);

		void bringToFront(UniversalWorkflowItemId itemId);

		void selectTheTodoTab();
	}

	/**
	 * findNextOrder calls getFirstOrder once, then calls nextOrder until either returns null. The
	 * two counts are only used in its trace message.
	 */
	interface OrderProvider {
		WorklistOrder getFirstOrder();

		int getNumberOfOrders();

		int getCurrentSelectionIndex();

		WorklistOrder nextOrder();
	}
}
