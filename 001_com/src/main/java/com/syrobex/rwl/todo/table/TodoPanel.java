/*
 * Runs one to-do worklist tab. A periodic searcher's results pass through a search-result filter
 * into the table, and the table's selection drives the preview area through a list of
 * order-selection listeners. Mouse clicks, accelerator keys and the popup menu run the behavior
 * object's actions, which all share one action context that points back at this panel. Dictation,
 * unknown-mode, bring-to-front and close requests go to the workflow control given through
 * setWorklistListener, so that must be set before any of them is used. Session-id events pause and
 * resume searching, and subclasses react to visibility changes through visibilityChangedImpl.
 */
package com.syrobex.rwl.todo.table;

import GuiUtilities.Event.EventQueueUtilities;
import GuiUtilities.Util.GuiUtilities;

import com.google.common.collect.Lists;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistPatient;
import com.syrobex.lib.desktoputilities.engine.PeriodicWorklistItemSearcher;
import com.syrobex.lib.desktoputilities.engine.WorklistItemSearchResult;
import com.syrobex.lib.desktoputilities.engine.WorklistSearchListener;
import com.syrobex.lib.desktoputilities.engine.ui.StatusPanel;
import com.syrobex.lib.desktoputilities.filtering.FilterPanelBuilder;
import com.syrobex.lib.desktoputilities.filtering.GenericFilterMatchExpressionBuilder;
import com.syrobex.lib.desktoputilities.localstate.LocalStateEvent;
import com.syrobex.lib.desktoputilities.localstate.LocalStateListener;
import com.syrobex.lib.desktoputilities.session.SessionIdListener;
import com.syrobex.lib.desktoputilities.session.SessionIdTracker;
import com.syrobex.lib.desktoputilities.table.AbstractWorklistTableFilters;
import com.syrobex.lib.desktoputilities.table.TableAction;
import com.syrobex.lib.desktoputilities.table.TableActionContext;
import com.syrobex.lib.desktoputilities.table.TableSelection;
import com.syrobex.lib.desktoputilities.worklist.WorklistTabSelector;
import com.syrobex.lib.guiutilities.tab.CounterTabHeader;
import com.syrobex.lib.guiutilities.tab.TabHeader;
import com.syrobex.lib.guiutilities.table.generic.DefaultColumnVisibility;
import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.dictation.DictationSystemUtilities;
import com.syrobex.rwl.localstate.LocalOrderStateTracker;
import com.syrobex.rwl.localstate.LocalState;
import com.syrobex.rwl.orderlinking.OrderLinker;
import com.syrobex.rwl.todo.filtering.TodoFilterController;
import com.syrobex.rwl.todo.previewpanel.PreviewArea;
import com.syrobex.rwl.toread.CounterTabHeaderWithIndicator;
import com.syrobex.rwl.util.WorklistOrderUtils;
import com.syrobex.worklist.workflow.DictationLockStatus;
import com.syrobex.worklist.workflow.OrderClosingTabListener;
import com.syrobex.worklist.workflow.WorkflowWorklistControl;
import com.syrobex.worklist.workflow.WorklistLockingErrorHandler;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.jdesktop.swingx.decorator.PipelineEvent;
import org.jdesktop.swingx.decorator.PipelineListener;

/**
 * Abstract base for to-do panels; subclasses receive their wiring already finished by the
 * constructor and may override visibilityChangedImpl.
 */
public abstract class TodoPanel implements TodoPanelInterface {
    final TodoTable mTodoTable;

    final StatusPanel mStatusPanel;

    final PreviewArea mPreviewArea;

    /**
     * Raw list of WorklistOrderSelectionListener objects, notified in insertion order;
     * setupListeners adds the preview-area listener as its first entry.
     */
    private final List mOrderSelectionListeners;

    /**
     * Null until setWorklistListener is called; fireDictationRequest, bringToFront,
     * fireOpenInUnknownModeRequest and fireCloseOrderEvent all dereference it without a check.
     */
    private WorkflowWorklistControl mWorklistListener;

    final PeriodicWorklistItemSearcher mOrderSearcher;

    private final TodoFilterController mFilterController;

    private final WorklistDataService mWorklistDataService;

    private final TodoTableNextOrderCommand mOrderCommand;

    private final WorklistSearchListener mTableSearchListener;

    private final WorklistSearchListener mTabHeaderSearchListener;

    /**
     * Last value accepted by visibilityChanged; starts false, so a first call with false never
     * reaches visibilityChangedImpl.
     */
    protected boolean mLastVisibleState;

    private final CounterTabHeader mTabHeader;

    private final JPanel mFilterPanel;

    private final WorklistTabSelector mTabSelector;

    final TodoPanelBehavior mTodoBehavior;

    private final String mPanelUiName;

    /**
     * The single context handed to every behavior action and to the popup-menu builder, so they
     * all act on this table's selection.
     */
    final TableActionContext mActionContext;

    private final TodoPanelSearchResultFilter mOrderFilter;

    private final SessionIdListener mSessionIdListener;

    private final SessionIdTracker mSessionIdTracker;

    private final OrderLinker mOrderLinker;

    /**
     * Builds the filter panel and filter listeners, loads and refreshes the filters, installs
     * listeners and accelerators, then creates the next-order command, session and tab-header
     * listeners and the action context. Periodic search starts only as the last step, after
     * everything its results reach has been set up. A null refreshOnTheseStates fails when it is
     * copied into a HashSet.
     */
    public TodoPanel(WorklistDataService worklistDataService, LocalOrderStateTracker localOrderStateTracker,
                     SessionIdTracker sessionIdTracker, CounterTabHeader tabHeader, TodoPanelUtils.UsableItemCounter usableItemCounter,
                     PreviewArea previewArea, GenericFilterMatchExpressionBuilder filterExpressionBuilder,
                     WorklistTabSelector tabSelector, PeriodicWorklistItemSearcher searcher,
                     AbstractWorklistTableFilters tableFilters, TodoPanelBehavior todoBehavior,
                     TodoFilterController filterController, TodoTable todoTable,
                     TodoPanelSearchResultFilter orderFilter, String panelUiName, OrderLinker orderLinker, Action showFiltersMenuAction, List refreshOnTheseStates) {
        this.mSessionIdTracker = sessionIdTracker;
        this.mTabHeader = tabHeader;
        this.mPreviewArea = previewArea;
        this.mTabSelector = tabSelector;
        this.mTodoBehavior = todoBehavior;
        this.mOrderSearcher = searcher;
        this.mTodoTable = todoTable;
        this.mFilterController = filterController;
        this.mWorklistDataService = worklistDataService;
        this.mOrderFilter = orderFilter;
        this.mPanelUiName = panelUiName;
        this.mOrderLinker = orderLinker;
        this.mWorklistListener = null;
        // The table listener captures localOrderStateTracker so every search result is filtered
        // against current local order states.
        this.mTableSearchListener = createOrderSearchListener(localOrderStateTracker);
        this.mOrderSelectionListeners = new ArrayList();
        this.mOrderSearcher.addWorklistSearchListener(this.mTableSearchListener);
        this.mStatusPanel = new StatusPanel(todoBehavior.getRefreshAction());
        mFilterPanel = FilterPanelBuilder.buildFilterPanel(this.mTodoTable, this.mFilterController,
            tableFilters.getColumnFilterValueConverter(), showFiltersMenuAction);
        TodoPanelUtils.setupFilterListeners(this.mTodoTable, this.mFilterController,
            this.mFilterController.getFilterManager(), filterExpressionBuilder);
        DebugManager.getDefault().printTrace(
            ">> Initializing '" + getPanelUiName() + "' Filter Controller and Loading the filters from preferences.");
        // init runs before refresh; the log line above says this is where filters are loaded from
        // preferences.
        this.mFilterController.init();
        this.mFilterController.refresh();

        // Copied into a HashSet for the contains check in the local-state listener; later changes
        // to the caller's list have no effect here.
        setupListeners(localOrderStateTracker, new HashSet(refreshOnTheseStates));
        setupAcceleratorKeys();

        // The next-order command works on this panel and table on behalf of the logged-in user's
        // username.
        mOrderCommand = new TodoTableNextOrderCommand(this, this.mTodoTable,
            this.mWorklistDataService.getUser().getUsername(), localOrderStateTracker);
        mSessionIdListener = createSessionIdListener();
        this.mSessionIdTracker.addWeakSessionIdListener(mSessionIdListener);

        // A header with an indicator gets the variant that also takes the site's stat case
        // priority key; any other header gets the plain counter listener.
        if (this.mTabHeader instanceof CounterTabHeaderWithIndicator) {
            mTabHeaderSearchListener = TodoPanelUtils.createTabHeaderSearchListener(localOrderStateTracker,
                this.mWorklistDataService.getUser().getUsername(), this.mWorklistDataService.getSiteConfiguration()
                    .getStatCasePriorityKey(),
                (CounterTabHeaderWithIndicator) this.mTabHeader, usableItemCounter);
        } else {
            mTabHeaderSearchListener = TodoPanelUtils.createTabHeaderSearchListener(localOrderStateTracker,
                this.mWorklistDataService.getUser().getUsername(), this.mTabHeader, usableItemCounter);
        }

        this.mOrderSearcher.addWorklistSearchListener(mTabHeaderSearchListener);

        mActionContext = createTodoActionContext();
        // Contexts are assigned here, before searching starts, so no action can run without one.
        setContextForActions(todoBehavior.getAllActions(), mActionContext);

        // The preview begins empty until a row is selected.
        this.mPreviewArea.clearActiveWorklistOrder();

        this.mOrderSearcher.startPeriodicSearch(true);
    }

    public TodoPanel(WorklistDataService worklistDataService, LocalOrderStateTracker localOrderStateTracker,
            SessionIdTracker sessionIdTracker, CounterTabHeader tabHeader, TodoPanelUtils.UsableItemCounter usableItemCounter,
            PreviewArea previewArea, GenericFilterMatchExpressionBuilder filterExpressionBuilder,
            WorklistTabSelector tabSelector, PeriodicWorklistItemSearcher searcher,
            AbstractWorklistTableFilters tableFilters, TodoPanelBehavior todoBehavior,
            TodoFilterController filterController, TodoTable todoTable, TodoPanelSearchResultFilter orderFilter,
            String panelUiName, OrderLinker orderLinker) {
        // Passes no show-filters action and an empty refresh-state list, so with this constructor
        // local state changes only repaint the table and never trigger a refresh.
        this(worklistDataService, localOrderStateTracker, sessionIdTracker, tabHeader, usableItemCounter, previewArea,
            filterExpressionBuilder, tabSelector, searcher, tableFilters, todoBehavior, filterController, todoTable,
            orderFilter, panelUiName, orderLinker, null, Lists.newArrayList());
    }

    public PeriodicWorklistItemSearcher getOrderSearcher() {
        return mOrderSearcher;
    }

    @Override
    public TodoFilterController getFilterController() {
        return mFilterController;
    }

    @Override
    public JComponent getStatusArea() {
        return mStatusPanel;
    }

    @Override
    public JComponent getFilterPanel() {
        return mFilterPanel;
    }

    @Override
    public JComponent getTable() {
        return mTodoTable;
    }

    @Override
    public TabHeader getTabHeader() {
        return mTabHeader;
    }

    @Override
    public TodoTableNextOrderCommand getNextOrderCommand() {
        return mOrderCommand;
    }

    @Override
    public void setWorklistListener(WorkflowWorklistControl worklistControl) {
        mWorklistListener = worklistControl;
    }

    @Override
    public void handleSessionClosed() {
        // The session listener is removed before the searcher is disposed, so a later
        // sessionIdRenewed cannot restart a disposed searcher.
        mSessionIdTracker.removeSessionIdListener(mSessionIdListener);
        mOrderSearcher.dispose();
        mStatusPanel.stopSearch();
    }

    @Override
    public void refreshResults() {
        mOrderSearcher.refresh();
    }

    @Override
    public void selectWorklistTab() {
        mTabSelector.selectWorklistTab();
    }

    @Override
    public void setNextOrderMode(boolean enable) {
        mOrderCommand.setMode(enable);
    }

    @Override
    public void fireDictationRequest(UniversalWorkflowItemId accessionNumber, WorklistPatient patient,
                                     WorklistLockingErrorHandler errorHandler, OrderClosingTabListener tabListener) {
        EventQueueUtilities.ensureEventDispatcherThread();

        Cursor originalCursor = mTodoTable.getCursor();
        mTodoTable.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        DictationLockStatus dictationLockStatus = mWorklistListener.acquireDictationLock(accessionNumber);
        if (!dictationLockStatus.isSuccess()) {
            mTodoTable.setCursor(originalCursor);
            if (dictationLockStatus.getStatusType() == DictationLockStatus.StatusType.ERROR) {
                errorHandler.unknownLockingError(dictationLockStatus.getOtherErrorMessage(), accessionNumber);
            } else {
                errorHandler.lockError(
                    DictationSystemUtilities.buildLockingErrorMessage(dictationLockStatus.getLockOwner(),
                        dictationLockStatus.getLockStatus(), accessionNumber.getAccessionNumber()),
                    accessionNumber);
            }
            return;
        }
        fireDictationRequest(errorHandler, tabListener, accessionNumber,
            WorklistOrderUtils.extractDicomFormatedPatientName(patient));

        mTodoTable.setCursor(originalCursor);
    }

    @Override
    public void bringToFront(UniversalWorkflowItemId accessionNumber) {
        mWorklistListener.makeCurrent(accessionNumber);
    }

    @Override
    public void fireOpenInUnknownModeRequest(OrderClosingTabListener tabListener, UniversalWorkflowItemId accessionNumber,
                                             WorklistPatient patient, boolean doNotLockDictation) {
        EventQueueUtilities.ensureEventDispatcherThread();

        String patientName = WorklistOrderUtils.extractDicomFormatedPatientName(patient);
        mWorklistListener.startUnknownModeRequest(accessionNumber, patientName, tabListener, doNotLockDictation);
    }

    @Override
    public void fireCloseOrderEvent(UniversalWorkflowItemId worklistItemId) {
        EventQueueUtilities.ensureEventDispatcherThread();
        mWorklistListener.closeOrderRequest(worklistItemId);
    }

    @Override
    public String getPanelUiName() {
        return mPanelUiName;
    }

    @Override
    public TableSelection getSelection() {
        // The table itself implements TableSelection, so callers see the live selection.
        return mTodoTable;
    }

    /**
     * Each getter returns the live table or this panel, so actions always see the current
     * selection rather than a snapshot.
     */
    private TableActionContext createTodoActionContext() {
        return new TableActionContext() {
            @Override
            public JComponent getComponentToUseAsDialogParent() {
                return mTodoTable;
            }

            @Override
            public TodoPanelInterface getTableCallback() {
                return TodoPanel.this;
            }

            @Override
            public TableSelection getTableSelection() {
                return mTodoTable;
            }
        };
    }

    /**
     * Every element of the set must be a TableAction, or the cast throws ClassCastException.
     */
    private static void setContextForActions(Set actions, TableActionContext context) {
        Iterator it = actions.iterator();
        while (it.hasNext()) {
            TableAction action = (TableAction) it.next();
            action.setContext(context);
        }
    }

    /**
     * Private overload that the public fireDictationRequest calls only after the lock has been
     * acquired.
     */
    private void fireDictationRequest(WorklistLockingErrorHandler errorHandler, OrderClosingTabListener tabListener,
                                      UniversalWorkflowItemId worklistItemId, String patientName) {
        mWorklistListener.startDictationRequest(worklistItemId, patientName, errorHandler, tabListener);
    }

    /**
     * Adapts searcher callbacks to the status panel; a failure shows a fixed message and logs the
     * exception, while results go to handleSearchResult.
     */
    private WorklistSearchListener createOrderSearchListener(final LocalOrderStateTracker localOrderStateTracker) {
        return new WorklistSearchListener() {
            @Override
            public void handleSearchResults(WorklistItemSearchResult result) {
                handleSearchResult(result, localOrderStateTracker);
            }

            @Override
            public void handleSearchFailure(Exception e) {
                mStatusPanel.searchFailed("Error refreshing worklist.");
                DebugManager.getDefault().printException("Error while querying worklist service.", e);
            }

            @Override
            public void searchStarted() {
                mStatusPanel.searchStarted();
            }
        };
    }

    /**
     * Replaces the table contents while keeping the user's selection. Selected row objects, not
     * indices, are saved, so the same orders can be reselected even if sorting moves them. Both
     * adjusting flags are raised before the model is replaced, which makes the selection listener
     * ignore the clear and the replacement and keeps the preview from being cleared or reloaded on
     * every refresh.
     */
    final void handleSearchResult(WorklistItemSearchResult result, LocalOrderStateTracker localOrderStateTracker) {
        EventQueueUtilities.ensureEventDispatcherThread();

        List currentSelection = mTodoTable.getSelectedRowObjects();
        mTodoTable.clearSelection();
        mTodoTable.setSelectionIsAdjusting(true);
        mTodoTable.getSelectionModel().setValueIsAdjusting(true);
        // Filtering uses the local order states as they stand at the moment the result is handled.
        List<WorklistOrder> filteredOrders = mOrderFilter.filterOrders(result, localOrderStateTracker);
        mTodoTable.getModel().replaceOrders(filteredOrders);
        // Unmute selection listeners before restoring the previous selection.
        mTodoTable.getSelectionModel().setValueIsAdjusting(false);
        mTodoTable.setSelectionIsAdjusting(false);

        // Restoring runs after the flags are lowered, so the selection listener sees this change
        // and updates the preview and the action states.
        mTodoTable.selectRows(currentSelection);
        mStatusPanel.searchDone();

        // The size counts rows in the table model, not rows in the sorted or filtered view.
        mStatusPanel.setWorklistSize(mTodoTable.getModel().getRowCount());

        mFilterController.refreshOrderCountStatus();
    }

    /**
     * Installs the selection, preview, double-click, right-click, filter-pipeline and local-state
     * listeners; the constructor calls it once.
     */
    private void setupListeners(final LocalOrderStateTracker localOrderStateTracker, final Set refreshOnTheseStates) {
        mTodoTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                // Skips intermediate events and events raised while handleSearchResult has muted
                // selection handling.
                if (e.getValueIsAdjusting() || mTodoTable.getSelectionIsAdjusting()) {
                    return;
                }
                // Ignores events from any selection model other than the one the table holds now.
                if (e.getSource() != mTodoTable.getSelectionModel()) {
                    return;
                }

                if (!mTodoTable.getRowSelectionAllowed()) {
                    return;
                }

                // getSelectedRow gives the lowest selected view row, or -1 when nothing is
                // selected, which clears the preview.
                int rowIndex = mTodoTable.getSelectedRow();
                if (rowIndex < 0) {
                    fireWorklistOrderDeselected();
                    return;
                }

                // View indices differ from model indices once sorting or filtering applies; for
                // example, view row 0 may hold model row 5.
                WorklistOrder order = mTodoTable.getModel().getWorklistOrder(mTodoTable.convertRowIndexToModel(rowIndex));

                // A null order fires nothing, so the preview keeps its previous order.
                if (order == null) {
                    return;
                }

                // Action enabled states are updated before listeners learn of the new order.
                updateTodoActionsState();

                fireWorklistOrderSelected(order);
            }
        });

        // Default listener: shows the selected order in the preview area and clears it on
        // deselection.
        mOrderSelectionListeners.add(new WorklistOrderSelectionListener() {
            @Override
            public void worklistOrderSelected(WorklistOrder order) {
                DebugUtilities.printTrace("Selecting order from " + getPanelUiName() + " tab for Acc#"
                    + order.getAccessionNumber() + " - Patient "
                    + order.getPatient().getProperty(WorklistPatient.PatientName));
                mPreviewArea.displayOrder(order);
            }

            @Override
            public void worklistOrderDeselected() {
                mPreviewArea.clearActiveWorklistOrder();
            }
        });

        // Only a click count of exactly 2, with a selection present and a row under the pointer,
        // runs the behavior's double-click action.
        mTodoTable.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() != 2) {
                    return;
                }

                if (!mTodoTable.isItemSelected()) {
                    return;
                }

                if (!mTodoTable.rowExistsAt(e.getPoint())) {
                    return;
                }

                fireAction(mTodoBehavior.getDoubleClickAction(), e);
            }
        });

        // A right-click on a row outside the current selection selects only that row; a
        // right-click inside the selection keeps it. For example, with rows 2, 3 and 5 selected,
        // right-clicking row 3 keeps all three, while right-clicking row 7 leaves only row 7
        // selected. The popup menu is then built against the shared action context.
        mTodoTable.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (!SwingUtilities.isRightMouseButton(e)) {
                    return;
                }

                if (!mTodoTable.rowExistsAt(e.getPoint())) {
                    return;
                }

                int rowAtPoint = mTodoTable.rowAtPoint(e.getPoint());
                ListSelectionModel selectionModel = mTodoTable.getSelectionModel();

                // The view indices are boxed into a set so the clicked row can be looked up with
                // contains.
                Set currentRows = new HashSet();
                int[] selectedRows = mTodoTable.getSelectedRows();
                for (int i = 0; i < selectedRows.length; i++) {
                    currentRows.add(selectedRows[i]);
                }

                if (!currentRows.contains(rowAtPoint)) {
                    selectionModel.setSelectionInterval(rowAtPoint, rowAtPoint);
                }

                JPopupMenu rightClickPopupMenu = mTodoBehavior.buildRightClickPopupMenu(mActionContext);

                rightClickPopupMenu.show(mTodoTable, e.getX(), e.getY());
            }
        });

        // After certain pipeline content changes, scrolls so the selected row is centered.
        mTodoTable.getFilters().addPipelineListener(new PipelineListener() {
            @Override
            public void contentsChanged(PipelineEvent e) {
                if (e.getType() != 1) {
                    return;
                }
                int selectedRow = mTodoTable.getSelectedRow();
                if (selectedRow > 0) {
                    GuiUtilities.centerRow(mTodoTable, selectedRow);
                }
            }
        });

        // Repaint on every local state change and refresh when the new state is one of the given ones.
        localOrderStateTracker.addListener(new LocalStateListener() {
            @Override
            public void stateChanged(LocalStateEvent event) {
                // Every state change repaints, so rows redraw with their new local state even when
                // no refresh follows.
                EventQueueUtilities.ensureEventDispatcherThread();
                mTodoTable.repaint();

                LocalState state = (LocalState) event.getLocalState();
                // The event's state is cast to LocalState and compared with the set given to the
                // constructor.
                if (!refreshOnTheseStates.contains(state)) {
                    return;
                }

                refreshResults();
            }
        });
    }

    /**
     * Has every behavior action recompute its own state from the shared context.
     */
    final void updateTodoActionsState() {
        Set actions = mTodoBehavior.getAllActions();
        for (Iterator iter = actions.iterator(); iter.hasNext();) {
            TableAction tableAction = (TableAction) iter.next();
            tableAction.updateState();
        }
    }

    /**
     * Builds the ActionEvent from the mouse event's source and id, with the action's
     * ACTION_COMMAND_KEY value as its command, which is null when that key is unset.
     */
    static void fireAction(Action action, MouseEvent e) {
        action.actionPerformed(new ActionEvent(e.getSource(), e.getID(), (String) action.getValue(Action.ACTION_COMMAND_KEY)));
    }

    /**
     * Behavior actions are bound in the table's default input map and so need the table to have
     * focus; the refresh action uses WHEN_IN_FOCUSED_WINDOW so its key works anywhere in the
     * window.
     */
    private void setupAcceleratorKeys() {
        Set allActions = mTodoBehavior.getAllActions();
        for (Iterator iter = allActions.iterator(); iter.hasNext();) {
            Action action = (Action) iter.next();
            GuiUtilities.installAccelerator(action, mTodoTable.getActionMap(), mTodoTable.getInputMap());
        }
        Action refreshAction = mTodoBehavior.getRefreshAction();
        GuiUtilities.installAccelerator(refreshAction, mTodoTable.getActionMap(),
            mTodoTable.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW));
    }

    /**
     * Notifies listeners in registration order; a listener that adds to the list during
     * notification makes the ArrayList iterator throw ConcurrentModificationException.
     */
    final void fireWorklistOrderSelected(WorklistOrder order) {
        Iterator it = mOrderSelectionListeners.iterator();
        while (it.hasNext()) {
            WorklistOrderSelectionListener listener = (WorklistOrderSelectionListener) it.next();
            listener.worklistOrderSelected(order);
        }
    }

    /**
     * Same order and iteration rule as fireWorklistOrderSelected.
     */
    final void fireWorklistOrderDeselected() {
        Iterator it = mOrderSelectionListeners.iterator();
        while (it.hasNext()) {
            WorklistOrderSelectionListener listener = (WorklistOrderSelectionListener) it.next();
            listener.worklistOrderDeselected();
        }
    }

    /**
     * Stops periodic searching while the session id is invalid and restarts it once the id is
     * renewed, using the same argument the constructor passes.
     */
    private SessionIdListener createSessionIdListener() {
        return new SessionIdListener() {
            @Override
            public void sessionIdWillInvalidate() {
                mOrderSearcher.stopPeriodicSearch();
            }

            @Override
            public void sessionIdRenewed() {
                mOrderSearcher.startPeriodicSearch(true);
            }
        };
    }

    @Override
    public void visibilityChanged(boolean isVisible) {
        // Only call the implementation when the visibility actually changes.
        if (mLastVisibleState == isVisible) {
            return;
        }

        // The stored state is updated only after the hook returns, so if the hook throws, the next
        // call with the same value runs the hook again.
        visibilityChangedImpl(isVisible);
        mLastVisibleState = isVisible;
    }

    /**
     * Empty hook for subclasses, called only on a real visibility change.
     */
    protected void visibilityChangedImpl(boolean isVisible) {
    }

    /**
     * Looks the column up by its index in the table structure and returns that column's default
     * visibility from the column metadata.
     */
    @Override
    public DefaultColumnVisibility getDefaultColumnVisibility(GenericTableColumn column) {
        int columnIndex = getColumnIndex(column);
        return mTodoTable.getStructure().getColumnMetadata(columnIndex).getColumnDefault().getColumnVisibility();
    }

    @Override
    public String getBasePreferencePath() {
        // Preference locations come from the table, so they stay consistent with how the table
        // stores its own settings.
        return mTodoTable.getPreferencesRelativeRoot();
    }

    @Override
    public String getPreferencesBaseKeyName() {
        return mTodoTable.getPreferencesBaseKeyName();
    }

    @Override
    public String getColumnDisplayName(GenericTableColumn column) {
        // Uses the same structure index lookup as getDefaultColumnVisibility, then returns the
        // column name from the metadata.
        int columnIndex = getColumnIndex(column);
        return mTodoTable.getStructure().getColumnMetadata(columnIndex).getColumnName();
    }

    /**
     * Shared by both metadata lookups so they resolve a column to its index in the same way.
     */
    private int getColumnIndex(GenericTableColumn column) {
        return mTodoTable.getStructure().getColumnIndex(column);
    }

    @Override
    public boolean isColumnSupported(GenericTableColumn column) {
        // Delegates to the table structure; callers can check this before asking for a column's
        // metadata.
        return mTodoTable.getStructure().isColumnSupported(column);
    }

    @Override
    public OrderLinker getOrderLinker() {
        return mOrderLinker;
    }
}
