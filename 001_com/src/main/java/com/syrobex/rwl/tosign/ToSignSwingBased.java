/*
 * Builds and drives the signing tab: a horizontal split with the signing-item table, refresh
 * controls and detailed order info on the left, and the report editor under quick order info on
 * the right. The table controller calls back through an adapter to load a selected item, which
 * pushes the report into the editor, fetches order-linking info on a background task and fills
 * both order-info views on the event thread. Viewing images goes through the workflow mediator
 * control, and a mediator listener records which opened item came from this tab so it can be
 * closed when another item is loaded, signed or reset. Reset and session closing cancel pending
 * tasks, the report query and any signature locks.
 */
package com.syrobex.rwl.tosign;

import GuiUtilities.Util.GuiUtilities;
import GuiUtilities.Util.SpacerIcon;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.syrobex.datamodels.signing.SigningItem;
import com.syrobex.datamodels.signing.SigningItemId;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.util.WorklistOrderUtils;
import com.syrobex.lib.desktoputilities.session.SessionIdTracker;
import com.syrobex.lib.desktoputilities.util.ui.DesktopUtilitiesGuiCache;
import com.syrobex.lib.desktoputilities.util.ui.SplitPaneUtilities;
import com.syrobex.lib.desktoputilities.util.ui.SplitPaneUtilities.DefaultSplitPanePreferenceAccessor;
import com.syrobex.lib.desktoputilities.workflow.CloseCommand;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadata;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadata.ClosingContext;
import com.syrobex.lib.desktoputilities.workflow.DefaultButtonCloseCommand;
import com.syrobex.lib.guiutilities.KeyValuePanelFactory;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.feature.InteleWorklistFeatureExtenderFactory;
import com.syrobex.rwl.orderlinking.LinkedOrders;
import com.syrobex.rwl.preferences.WorklistPreferenceUtils;
import com.syrobex.rwl.toread.CounterTabHeaderModelWithIndicator;
import com.syrobex.rwl.toread.CounterTabHeaderWithIndicator;
import com.syrobex.rwl.util.ui.GuiCache;
import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.tools.lib.concurrent.TaskController;
import com.syrobex.worklist.integration.OrderConfirmationUtilities;
import com.syrobex.worklist.workflow.OrderClosingTabListener;
import com.syrobex.worklist.workflow.OrderEvent;
import com.syrobex.worklist.workflow.WorkflowMediatorControl;
import com.syrobex.worklist.workflow.WorkflowMediatorListener;

import java.awt.BorderLayout;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

public class ToSignSwingBased {
	private static final String PRELIMINARY_REPORTS_TITLE = "Preliminary Reports";
	/**
	 * Preference key under which the horizontal root split pane stores its divider position.
	 */
	private static final String SIGNING_WORKLIST_ROOT_CONTAINER_DIVIDER_KEY = "RootContainerDivider";
	/**
	 * Preference key for the divider of the vertical split between the table and the detailed
	 * order info.
	 */
	private static final String SIGNING_WORKLIST_LEFT_CONTAINER_DIVIDER_KEY = "LeftContainerDivider";

	// UI widgets
	final ToSignReportEditor mToSignReportEditor;
	final OrderInfo mDetailedOrderInfo;
	final OrderInfo mQuickOrderInfo;
	private final ToSignTablePeriodicRefreshController mTablePeriodicRefreshController;
	private final ToSignTableController mTableController;
	private final CounterTabHeaderWithIndicator mTabHeaderIndicator;
	private final JComponent mRootComponent;

	// Data and DB related objects
	final WorklistDataService mDataService;
	/**
	 * Starts as the null instance so mediator calls made before setWorkflowMediatorControl still
	 * have an object to act on.
	 */
	WorkflowMediatorControl mWorkflowMediatorControl = WorkflowMediatorControl.NULL_INSTANCE;
	// hold the viewing signing item's universal workflow item id; null means there is no viewing item
	UniversalWorkflowItemId mViewingItemId = null;

	private final SigningServicesOperation mSigningServicesOperation;
	private final SigningItemLockOperation mSigningItemLockOperation;

	// Task related objects
	private TaskController mUpdateOrderInfoPanelTask = null;
	private TaskController mLaunchViewOrderTask = null;

	// Event related objects
	private final WorkflowMediatorListener mWorkflowMediatorListener;
	/**
	 * Set only while fireViewOrder calls viewOrder, then cleared; flagOrderAsCurrent matches
	 * against it, so an item counts as this tab's viewing item only when its current event arrives
	 * during that call.
	 */
	UniversalWorkflowItemId mExpectedUwii = null;

	/**
	 * Construction order matters: the lock manager wraps the signing operation, the table
	 * controller receives the lock manager, and the root component is built last because it embeds
	 * the components of every subview controller.
	 */
	public ToSignSwingBased(PreferenceNodeInterface pni, WorklistDataService dataService, InteleWorklistFeatureExtenderFactory extenderFactory,
			SessionIdTracker sessionIdTracker, String tabTitle) {
		Preconditions.checkNotNull(pni);
		Preconditions.checkNotNull(dataService.getSigningServices2());
		Preconditions.checkNotNull(extenderFactory);

		mWorkflowMediatorListener = createWorkflowMediatorListener();
		mSigningServicesOperation = new SigningOperationManager(dataService.getSigningServices2());
		mSigningItemLockOperation = new SigningItemLockOperationManager(mSigningServicesOperation);

		mDataService = dataService;

		mTabHeaderIndicator = new CounterTabHeaderWithIndicator(new CounterTabHeaderModelWithIndicator(tabTitle), new SpacerIcon(10,
				GuiCache.loadImage("contract.png")), DesktopUtilitiesGuiCache.loadImage("statIndicatorRed.png"));

		// initialize subview controllers
		mQuickOrderInfo = new QuickOrderInfo();
		mDetailedOrderInfo = new DetailedOrderInfo(extenderFactory);
		mToSignReportEditor = new ToSignReportEditorImpl(pni);
		mTableController = new ToSignTableController(buildToSignTabAdapter(), pni, mDataService, mSigningItemLockOperation);
		mTablePeriodicRefreshController = new ToSignTablePeriodicRefreshController(sessionIdTracker, mSigningServicesOperation,
				mTableController);

		// Registered before the first refresh, so editor events from the initial load already
		// reach this class.
		mToSignReportEditor.addEventListener(createToSignReportEditorEventListener());
		mRootComponent = createRootComponent(WorklistPreferenceUtils.getLocalToSignPreferences(pni));

		// Triggers the first load of the table instead of waiting for the periodic refresh.
		mTablePeriodicRefreshController.refresh();

		// Binds the refresh action to the table's input map for the whole focused window, so its
		// accelerator works while focus is elsewhere in the tab.
		GuiUtilities.installAccelerator(mTablePeriodicRefreshController.getRefreshAction(), mTableController.getComponent().getActionMap(),
				mTableController.getComponent().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW));
	}

	/**
	 * The counter is shown as text, and containsStat switches the tab's red indicator icon on or
	 * off.
	 */
	final void updateCounterAndIndicator(int counter, boolean containsStat) {
		getTabHeaderIndicator().getModel().updateCounterAndIndicator(Integer.toString(counter), containsStat);
	}

	public WorkflowMediatorListener getWorkflowMediatorListener() {
		return mWorkflowMediatorListener;
	}

	/**
	 * Returns an empty list when the editor has no unsaved changes, otherwise one entry describing
	 * the unsaved report.
	 */
	public List confirmSessionClosing() {
		return createClosingMetadata();
	}

	public JComponent getTabHeaderComponent() {
		return getTabHeaderIndicator().getComponent();
	}

	public JComponent getComponent() {
		return mRootComponent;
	}

	/**
	 * Tears the tab down for good: unlike reset, it disposes the refresh controller and the editor
	 * instead of clearing them, so the instance is not meant to be reused afterwards.
	 */
	public void handleSessionClosed() {
		stopBackgroundTasks();

		mTablePeriodicRefreshController.dispose();
		mSigningServicesOperation.cancelReportQuery();
		mSigningItemLockOperation.tryToCancelAllSignatureLocks();

		mToSignReportEditor.dispose();
	}

	public void setWorkflowMediatorControl(WorkflowMediatorControl control) {
		// Rejecting null keeps mWorkflowMediatorControl non-null for every later mediator call.
		Preconditions.checkNotNull(control);
		mWorkflowMediatorControl = control;
	}

	private ToSignReportEditor getReportEditor() {
		return mToSignReportEditor;
	}

	private CounterTabHeaderWithIndicator getTabHeaderIndicator() {
		return mTabHeaderIndicator;
	}

	/**
	 * The node passed here is the local to-sign preferences node, so both divider positions are
	 * saved and restored per that node. Resize weights of .5 give each side half of any extra
	 * space.
	 */
	private JSplitPane createRootComponent(PreferenceNodeInterface pni) {

		JPanel refreshPanel = new JPanel(new BorderLayout());
		refreshPanel.setOpaque(true);
		refreshPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 2));
		refreshPanel.add(KeyValuePanelFactory.buildTitlePanel(PRELIMINARY_REPORTS_TITLE), BorderLayout.WEST);
		refreshPanel.add(mTablePeriodicRefreshController.getComponent(), BorderLayout.EAST);
		JPanel leftPanel = new JPanel(new BorderLayout());
		leftPanel.add(new JScrollPane(mTableController.getComponent()), BorderLayout.CENTER);
		leftPanel.add(refreshPanel, BorderLayout.NORTH);
		JSplitPane leftSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, leftPanel, mDetailedOrderInfo.getComponent());
		leftSplitPane.setResizeWeight(.5);

		SplitPaneUtilities.setupPreferenceSupport(leftSplitPane, new DefaultSplitPanePreferenceAccessor(pni,
				SIGNING_WORKLIST_LEFT_CONTAINER_DIVIDER_KEY));

		JPanel rightPanel = new JPanel(new BorderLayout());
		rightPanel.add(mToSignReportEditor.getComponent(), BorderLayout.CENTER);
		rightPanel.add(mQuickOrderInfo.getComponent(), BorderLayout.NORTH);

		JSplitPane rootSplitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, leftSplitPane, rightPanel);
		rootSplitPane.setResizeWeight(.5);
		rootSplitPane.setName("InteleWorklist-ToSignTab");

		SplitPaneUtilities.setupPreferenceSupport(rootSplitPane,
				new DefaultSplitPanePreferenceAccessor(pni, SIGNING_WORKLIST_ROOT_CONTAINER_DIVIDER_KEY));

		return rootSplitPane;
	}

	/**
	 * Returns true straight away when nothing is dirty; otherwise the caller proceeds only if the
	 * closing dialog returns true.
	 */
	final boolean confirmDiscardChanges() {
		List closingList = createClosingMetadata();

		if (closingList.isEmpty()) {
			return true;
		} else {
			return OrderConfirmationUtilities.displayClosingDialog(closingList, mRootComponent, "Save or Discard Report", true);
		}
	}

	/**
	 * The report goes into the editor first; then the order panels are refreshed, or cleared when
	 * the item has no orders, and finally any order opened earlier for image viewing is closed.
	 */
	final void updateSigningItem(final SigningItem signingItem) {
		mSigningServicesOperation.updateReportToSign(signingItem, mToSignReportEditor);

		List<WorklistOrder> orders = signingItem.getWorklistOrders();
		if (!orders.isEmpty()) {
			updateOrderInfo(orders);
		} else {
			mDetailedOrderInfo.reset();
			mQuickOrderInfo.reset();
		}

		closeViewingItem();
	}

	/**
	 * Callers must pass a non-empty list; only its first order is used to look up linking info.
	 */
	private void updateOrderInfo(final List<WorklistOrder> orders) {
		Preconditions.checkState(!orders.isEmpty());

		// Cancels an earlier lookup so a slow response for a previous item cannot overwrite the
		// panels for the current one.
		if (mUpdateOrderInfoPanelTask != null) {
			mUpdateOrderInfoPanelTask.cancel();
		}

		final WorklistOrder order = orders.get(0);
		final WorkflowItemId id = WorklistOrderUtils.extractWorfklowItemId(order);

		Callable<List> callable = new Callable<List>() {
			@Override
			public List call() throws ServiceException {
				return ToSignSwingBasedUtils.getOrderLinkingInfo(id, mDataService.getOrderLinkingService());
			}
		};

		mUpdateOrderInfoPanelTask = CallableUtilities.execute(callable, new CallAdapter<List>() {
			@Override
			public void handleSuccess(List result) {
				// The leading order is chosen from the linking result; all other orders become
				// related, e.g. orders [A, B] with leading B gives related {A}. The set drops
				// duplicates and does not keep list order.
				WorklistOrder leadingOrder = ToSignSwingBasedUtils.getLeadingOrder(result, orders);
				Set<WorklistOrder> relatedOrders = Sets.newHashSet(orders);
				relatedOrders.remove(leadingOrder);
				LinkedOrders linkedOrders = new LinkedOrders(leadingOrder, relatedOrders);
				mDetailedOrderInfo.setOrders(linkedOrders);
				mQuickOrderInfo.setOrders(linkedOrders);
			}

			@Override
			public void handleException(Exception exception) {
				DebugUtilities.printException("Unable to get order linking info", exception);

				// On failure both panels still show the first order on its own rather than staying
				// stale.
				LinkedOrders linkedOrders = new LinkedOrders(order);
				mDetailedOrderInfo.setOrders(linkedOrders);
				mQuickOrderInfo.setOrders(linkedOrders);
			}
		}, Invoker.EVENT_THREAD_INVOKER);
	}

	/**
	 * Cancels whichever of the two background lookups has been started; neither controller is
	 * cleared afterwards.
	 */
	private void stopBackgroundTasks() {
		if (mUpdateOrderInfoPanelTask != null) {
			mUpdateOrderInfoPanelTask.cancel();
		}

		if (mLaunchViewOrderTask != null) {
			mLaunchViewOrderTask.cancel();
		}
	}

	/**
	 * Clears the tab for reuse: stops lookups, drops the pending report query and signature locks,
	 * empties all three views and closes any viewed order.
	 */
	final void reset() {
		stopBackgroundTasks();

		mSigningServicesOperation.cancelReportQuery();
		mSigningItemLockOperation.tryToCancelAllSignatureLocks();

		mDetailedOrderInfo.reset();
		mQuickOrderInfo.reset();
		mToSignReportEditor.reset();
		closeViewingItem();
	}

	private ToSignReportEditorEventListener createToSignReportEditorEventListener() {
		// Image viewing and signing are forwarded to this class; signing uses the item currently
		// in the editor.
		return new ToSignReportEditorEventListener() {
			@Override
			public void viewImages(SigningItemId signingItemId) {
				doViewImages(signingItemId);
			}

			@Override
			public void signReport(SigningItemId signingItemId) {
				doSign();
			}

			@Override
			public void saveReport(SigningItemId signingItemId, String content) {
			}
		};
	}

	/**
	 * An id the table no longer knows, or an item without orders, closes the viewed order instead
	 * of opening a new one.
	 */
	final void doViewImages(SigningItemId signingItemId) {
		SigningItem signingItem = mTableController.getSigningItem(signingItemId);
		if (signingItem == null) {
			closeViewingItem();
			return;
		}

		List<WorklistOrder> worklistOrders = signingItem.getWorklistOrders();
		if (worklistOrders.isEmpty()) {
			closeViewingItem();
		} else {
			fireViewOrder(worklistOrders);
		}
	}

	/**
	 * Same cancel-then-restart pattern as updateOrderInfo, so only the latest request can open an
	 * order.
	 */
	private void fireViewOrder(final List<WorklistOrder> orders) {
		Preconditions.checkState(!orders.isEmpty());

		if (mLaunchViewOrderTask != null) {
			mLaunchViewOrderTask.cancel();
		}

		WorklistOrder firstOrder = orders.get(0);
		final WorkflowItemId workflowItemId = WorklistOrderUtils.extractWorfklowItemId(firstOrder);
		Callable<List> callable = new Callable<List>() {
			@Override
			public List call() throws Exception {
				return ToSignSwingBasedUtils.getOrderLinkingInfo(workflowItemId, mDataService.getOrderLinkingService());
			}
		};
		mLaunchViewOrderTask = CallableUtilities.execute(callable, new CallAdapter<List>() {
			@Override
			public void handleSuccess(List result) {
				// The universal id is built from the linking result and the orders, and the
				// leading order supplies the patient name passed to viewOrder.
				UniversalWorkflowItemId uwii = ToSignSwingBasedUtils.createUwii(result, orders);
				WorklistOrder leadingOrder = ToSignSwingBasedUtils.getLeadingOrder(orders, uwii);

				// Bracketing viewOrder lets flagOrderAsCurrent recognise the order this call opens
				// and store it as mViewingItemId.
				mExpectedUwii = uwii;
				mWorkflowMediatorControl.viewOrder(uwii, leadingOrder.getPatient().getFullName(), OrderClosingTabListener.NULL_INSTANCE);
				mExpectedUwii = null;
			}

			@Override
			public void handleException(Exception exception) {
				// On failure nothing is opened and the current viewing item is left as it was.
				DebugUtilities.printException("Unable to get order linking info: " + exception.getMessage(), exception);
			}
		}, Invoker.EVENT_THREAD_INVOKER);
	}

	/**
	 * When the mediator reports items needing confirmation, the order is left open but no longer
	 * tracked; otherwise it is closed. Either way mViewingItemId ends null.
	 */
	private void closeViewingItem() {
		if (mViewingItemId == null) {
			return;
		}

		if (!mWorkflowMediatorControl.confirmClosing(mViewingItemId).isEmpty()) {
			mViewingItemId = null;
			return;
		}

		mWorkflowMediatorControl.closeOrder(mViewingItemId);
		mViewingItemId = null;
	}

	final boolean isReportDirty() {
		return getReportEditor().isDirty();
	}

	/**
	 * Version, content and id are all taken from the editor, not from the table selection.
	 */
	final void doSign() {
		String localVersion = mToSignReportEditor.getReportVersion();
		String localReportContent = mToSignReportEditor.getReportContent();
		SigningItemId localSignItemId = mToSignReportEditor.getSigningItemId();
		DebugUtilities.printTrace("Try to sign signature item[" + localSignItemId + "] localVersion[" + localVersion + "]");

		String remoteVersionTxt;
		try {
			remoteVersionTxt = mSigningServicesOperation.doSign(localSignItemId, localVersion, localReportContent);
			mSigningItemLockOperation.setSignatureUnlocked(localSignItemId);
			DebugUtilities.printTrace("Signature item[" + localSignItemId + "] is signed.");
		} catch (ServiceException ex) {
			DebugUtilities.printException("Signature item[" + localSignItemId + "] failed to be signed.", ex);
			ToSignSwingBasedUtils.handleException("Sign", ex);
			return;
		}

		// Only after a successful sign is the viewed order closed and the item removed from the
		// table.
		closeViewingItem();
		mTableController.removeItemfromWorklist();

		// A mismatch means the server holds a newer version than the editor had, e.g. local "3"
		// and remote "4"; the user is warned about an addendum after removal.
		if (!remoteVersionTxt.equals(localVersion)) {
			DebugUtilities
					.printTrace("Different report version detected for signature item[" + localSignItemId + "] localVersion[" + localVersion
							+ "] remoteVersion[" + remoteVersionTxt + "]\n" + "Local report=[\n" + localReportContent + "\n]");

			ToSignSwingBasedUtils.showWarningDialog("There is an new addendum available for this report.\n"
					+ "Try to refresh the worklist and resign the report.", "Sign");

		}

	}

	/**
	 * Adapter handed to the table controller; each callback forwards to this class, except
	 * setReadOnly, which goes straight to the editor.
	 */
	private ToSignTableController.ToSignTab buildToSignTabAdapter() {
		return new ToSignTableController.ToSignTab() {

			@Override
			public void updateSigningItem(SigningItem signingItem) {
				ToSignSwingBased.this.updateSigningItem(signingItem);
			}

			@Override
			public void setReadOnly(boolean isReadOnly) {
				mToSignReportEditor.setReadOnly(isReadOnly);
			}

			@Override
			public void updateCounterAndIndicator(int counter, boolean containsStat) {
				ToSignSwingBased.this.updateCounterAndIndicator(counter, containsStat);
			}

			@Override
			public void reset() {
				ToSignSwingBased.this.reset();
			}

			@Override
			public boolean isReportDirty() {
				return ToSignSwingBased.this.isReportDirty();
			}

			@Override
			public void doSign() {
				ToSignSwingBased.this.doSign();
			}

			@Override
			public boolean confirmDiscardChanges() {
				return ToSignSwingBased.this.confirmDiscardChanges();
			}
		};
	}

	private WorkflowMediatorListener createWorkflowMediatorListener() {
		return new WorkflowMediatorListener() {
			@Override
			public List confirmClosing(UniversalWorkflowItemId closingItemId) {
				return Lists.newArrayList();
			}

			@Override
			public void flagOrderAsClosed(OrderEvent event) {
				// Forgets the viewing item once the mediator reports it closed, so
				// closeViewingItem does not try to close it again.
				if (event.getLoadedItemId().equals(mViewingItemId)) {
					mViewingItemId = null;
				}
			}

			@Override
			public void flagOrderAsCurrent(final OrderEvent event) {
				// Only an order opened by fireViewOrder matches mExpectedUwii; orders made current
				// elsewhere are not tracked.
				if (event.getLoadedItemId().equals(mExpectedUwii)) {
					mViewingItemId = event.getLoadedItemId();
				}
			}

			@Override
			public void flagOrderAsParked(OrderEvent event) {
			}
		};
	}

	/**
	 * A clean editor yields an empty list; a dirty one yields a single signing-worklist entry
	 * whose save action signs the report.
	 */
	private List createClosingMetadata() {
		if (!mToSignReportEditor.isDirty()) {
			return Lists.newArrayList();
		}
		ClosingMetadata metadata = new ClosingMetadata(ClosingContext.SIGNING_WORKLIST,
				"A report in the signing worklist has not been saved.", createCloseCommand(), new DefaultButtonCloseCommand("Sign", null, null));
		return Lists.newArrayList(metadata);
	}

	/**
	 * Saving from the closing dialog signs the report via doSign; cancel and discard take no
	 * action here.
	 */
	private CloseCommand createCloseCommand() {
		return new CloseCommand() {
			@Override
			public void save() {
				doSign();
			}

			@Override
			public void cancel() {
			}

			@Override
			public void discard() {
			}
		};
	}

}
