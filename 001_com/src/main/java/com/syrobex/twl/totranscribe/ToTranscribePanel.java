/*
 * Drives a Swing worklist of dictations waiting to be transcribed. A periodic searcher delivers
 * query results through a search listener into the table, which drops items the local state
 * tracker already marks DONE and restores the user's selection by object. Table actions share one
 * action context, and mouse gestures and accelerator keys route to them. Session-id events stop
 * and restart the periodic search, and a local DONE event forces a refresh. Items are opened with
 * a lock through the TranscriptionControl, so setTranscriptionControl must be called before any
 * item is opened.
 */
package com.syrobex.twl.totranscribe;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;
import GuiUtilities.Event.EventQueueUtilities;
import GuiUtilities.Util.GuiUtilities;

import StringUtilities.StringCheck;

import com.google.common.base.Optional;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionState;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistItemId;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistItem;
import com.syrobex.datamodels.worklistcommon.WorklistPersonName;
import com.syrobex.lib.desktoputilities.engine.PeriodicWorklistItemSearcher;
import com.syrobex.lib.desktoputilities.engine.WorklistItemSearchResult;
import com.syrobex.lib.desktoputilities.engine.WorklistSearchListener;
import com.syrobex.lib.desktoputilities.engine.ui.StatusPanel;
import com.syrobex.lib.desktoputilities.filtering.DesktopFilterController;
import com.syrobex.lib.desktoputilities.filtering.FilterPanelBuilder;
import com.syrobex.lib.desktoputilities.localstate.LocalStateEvent;
import com.syrobex.lib.desktoputilities.localstate.LocalStateListener;
import com.syrobex.lib.desktoputilities.session.SessionIdListener;
import com.syrobex.lib.desktoputilities.session.SessionIdTracker;
import com.syrobex.lib.desktoputilities.table.TableAction;
import com.syrobex.lib.desktoputilities.table.TableActionContext;
import com.syrobex.lib.desktoputilities.table.TableSelection;
import com.syrobex.lib.desktoputilities.util.extractors.ExtractorUtilities;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.transcriptionistworklistservice.lib.TranscriptionistQueryResult;
import com.syrobex.transcriptionistworklistservice.lib.exception.TranscriptionistWorkflowLockingException;
import com.syrobex.twl.localstate.LocalTranscriptionState;
import com.syrobex.twl.localstate.LocalTranscriptionStateTracker;
import com.syrobex.twl.table.ToTranscribePanelBehavior;
import com.syrobex.twl.table.ToTranscribePanelUtils;
import com.syrobex.twl.table.ToTranscribeTable;
import com.syrobex.twl.totranscribe.nextitemcommand.DefaultNextItemCommand.NextItemAlgorithm;
import com.syrobex.twl.totranscribe.nextitemcommand.NextItemCallback;
import com.syrobex.twl.totranscribe.nextitemcommand.TranscriptionItemProviderFactory;
import com.syrobex.twl.totranscribe.nextitemcommand.TranscriptionNextItemCommand;
import com.syrobex.twl.totranscribe.nextitemcommand.WorklistLockingErrorHandler;
import com.syrobex.twl.util.TranscriptionistWorklistItemUtils;
import com.syrobex.twl.workflow.mediator.TranscriptionControl;
import com.syrobex.twl.workflow.mediator.UniversalTranscriptionItemId;

import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.commons.lang.StringUtils;
import org.jdesktop.swingx.decorator.PipelineEvent;
import org.jdesktop.swingx.decorator.PipelineListener;

/**
 * Glues the table, filter controller, periodic searcher, next-item command and local state tracker
 * together; every listener it installs expects to run on the Swing event dispatch thread.
 */
public class ToTranscribePanel implements ToTranscribePanelInterface {

    /**
     * Kept in a field because it is registered with addWeakSessionIdListener, and
     * handleSessionClosed needs the same instance to remove it.
     */
    private final SessionIdListener mSessionIdListener;
    private final SessionIdTracker mSessionIdTracker;
    final StatusPanel mStatus;
    final ToTranscribeTable mToTranscribeTable;
    protected boolean mLastVisibleState;
    /**
     * Null until setTranscriptionControl is called; bringToFront is the only place that checks for
     * null before using it.
     */
    TranscriptionControl mControl = null;
    private final DesktopFilterController mFilterController;
    /**
     * Kept so handleSessionClosed can unregister exactly the listener that was added to the
     * searcher.
     */
    private WorklistSearchListener mTableSearchListener;
    final PeriodicWorklistItemSearcher mItemSearcher;
    private final JPanel mFilterPanel;
    final ToTranscribePanelBehavior mToTranscribeBehavior;
    private final TranscriptionNextItemCommand mNextItemCommand;
    final TableActionContext mActionContext;
    final LocalTranscriptionStateTracker mTracker;
    private final String mCurrentUsername;
    /**
     * Registered through addWeakListener, so this field is the panel's reference that keeps the
     * listener reachable while the panel exists.
     */
    private LocalStateListener mListener;

    /**
     * Order matters here: the table and search listener are wired up, filters are loaded and
     * action contexts are set before startPeriodicSearch, so the first results find a fully built
     * table.
     */
    public ToTranscribePanel(final SessionIdTracker tracker, ToTranscribeTable table,
            PeriodicWorklistItemSearcher itemSearcher, final ToTranscribeFilters filters,
            ToTranscribePanelBehavior panelBehavior, DesktopFilterController filterController,
            ToTranscribeFilterMatchExpressionBuilder filterBuilder, Action refreshAction,
            final LocalTranscriptionStateTracker tracker2, String currentUsername,
            TranscriptionNextItemCommand nextItemCommand) {
        mTracker = tracker2;
        mCurrentUsername = currentUsername;
        mStatus = new StatusPanel(refreshAction);
        mSessionIdTracker = tracker;
        mItemSearcher = itemSearcher;
        mToTranscribeBehavior = panelBehavior;
        mFilterController = filterController;
        mSessionIdListener = createSessionIdListener();
        // Registered before the table is assigned, so an invalidate or renew event only touches
        // mItemSearcher, which is already set.
        tracker.addWeakSessionIdListener(mSessionIdListener);
        mToTranscribeTable = table;
        mTableSearchListener = createItemSearchListener();
        mItemSearcher.addWorklistSearchListener(mTableSearchListener);
        mNextItemCommand = nextItemCommand;
        // The next-item command receives this panel's callback and a provider factory built from
        // the same table, tracker and user name, so it chooses among the rows this panel shows.
        mNextItemCommand.initialize(createNextItemCallback(),
                TranscriptionItemProviderFactory.createFactory(table, tracker2, currentUsername));
        mFilterPanel = FilterPanelBuilder.buildFilterPanel(mToTranscribeTable, mFilterController, filters
                .getColumnFilterValueConverter(), null);
        ToTranscribePanelUtils.setupFilterListeners(mToTranscribeTable, filterController,
                filterController.getFilterManager(), filterBuilder);
        DebugUtilities.printTrace(">> Initializing ToTranscribe panel. Filter Controller and Loading the filters from preferences.");
        // init loads the saved filters from preferences, and refresh applies them, before any
        // search results arrive.
        mFilterController.init();
        mFilterController.refresh();
        setupListeners();
        setupAcceleratorKeys();
        mActionContext = createActionContext();
        setContextForActions(mToTranscribeBehavior.getAllActions(), mActionContext);
        mItemSearcher.startPeriodicSearch(true);
        // When any item reaches local state DONE, the worklist is re-queried, and filterDone then
        // removes that item from the rebuilt table.
        mListener = new LocalStateListener() {

            @Override
            public void stateChanged(LocalStateEvent event) {
                if (LocalTranscriptionState.DONE.equals(event.getLocalState())) {
                    mItemSearcher.refresh();
                }
            }
        };
        tracker2.addWeakListener(mListener);
    }

    @Override
    public JComponent getTable() {
        return mToTranscribeTable;
    }

    @Override
    public void setTranscriptionControl(TranscriptionControl control) {
        mControl = control;
    }

    /**
     * Tears down in a fixed order: stop reacting to session changes, stop the status indicator,
     * dispose of the searcher, then detach the table listener from it.
     */
    @Override
    public void handleSessionClosed() {
        mSessionIdTracker.removeSessionIdListener(mSessionIdListener);
        mStatus.stopSearch();
        mItemSearcher.dispose();
        mItemSearcher.removeListener(mTableSearchListener);
    }

    @Override
    public TableSelection getSelection() {
        return mToTranscribeTable;
    }

    @Override
    public void setNextItemAlgorithm(NextItemAlgorithm alg) {
        mNextItemCommand.setNextItemAlgorithm(alg);
    }

    /**
     * Builds the callback the next-item command uses to open, focus or reveal items; each callback
     * method first asserts that it is on the event dispatch thread.
     */
    private NextItemCallback createNextItemCallback() {
        return new NextItemCallback<TranscriptionistItemId, UniversalTranscriptionItemId>() {

            @Override
            public void loadItem(final TranscriptionistItemId id, final WorklistLockingErrorHandler handler) {
                EventQueueUtilities.ensureEventDispatcherThread();
                // The lookup and open are queued with invokeLater, so loadItem returns to its
                // caller before the item is selected or locked.
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        Optional<TranscriptionistWorklistItem> item = getItem(id);
                        // The id must map to a row currently in the table model; if not, the
                        // handler gets a lock error and nothing is selected.
                        if (!item.isPresent()) {
                            handler.lockError("Unable to find the item from the table", id);
                            return;
                        }
                        mToTranscribeTable.clearSelection();
                        mToTranscribeTable.setSelectedItem(item.get());
                        // Both an IllegalStateException and a ServiceException from acquiring the
                        // lock are reported to the handler with the same id, so the command can
                        // react to the failure.
                        try {
                            mControl.openAndAcquireLock(item.get());
                        } catch (IllegalStateException e) {
                            handler.lockError(e.getMessage(), id);
                        } catch (ServiceException e) {
                            handler.lockError(e.getMessage(), id);
                        }
                    }
                });

            }

            @Override
            public void bringToFront(UniversalTranscriptionItemId id) {
                EventQueueUtilities.ensureEventDispatcherThread();
                // Requests to focus an item are ignored until a TranscriptionControl has been set.
                if (mControl != null) {
                    mControl.makeCurrent(id);
                }
            }

            @Override
            public void selectDefaultTab() {
                EventQueueUtilities.ensureEventDispatcherThread();
                // Delegates to selectTranscriptionistWorklistTab, which does nothing in this
                // class.
                selectTranscriptionistWorklistTab();
            }

            final Optional<TranscriptionistWorklistItem> getItem(TranscriptionistItemId id) {
                return mToTranscribeTable.getModel().getAssociatedItem(id);
            }
        };
    }

    /**
     * Routes the searcher's three events to the table and status panel; a failure leaves the
     * current table rows unchanged and only updates the status and the log.
     */
    private WorklistSearchListener createItemSearchListener() {
        return new WorklistSearchListener() {
            @Override
            public void handleSearchResults(WorklistItemSearchResult result) {
                EventQueueUtilities.ensureEventDispatcherThread();
                handleSearchResult(result);
            }

            @Override
            public void handleSearchFailure(Exception e) {
                EventQueueUtilities.ensureEventDispatcherThread();
                mStatus.searchFailed("Error refreshing worklist.");
                DebugManager.getDefault().printException("Error while querying worklist service.", e);
            }

            @Override
            public void searchStarted() {
                EventQueueUtilities.ensureEventDispatcherThread();
                mStatus.searchStarted();
            }
        };
    }

    /**
     * Expects the match result to hold a TranscriptionistQueryResult. The selected row objects are
     * saved, the selection is cleared, and the model is replaced while both adjusting flags are
     * set, so the selection listener skips the intermediate events. The saved objects are then
     * reselected and the status shows the filtered count. For example, 10 returned items with 2
     * marked DONE locally give 8 rows and a size of 8.
     */
    final void handleSearchResult(WorklistItemSearchResult result) {
        EventQueueUtilities.ensureEventDispatcherThread();
        List<TranscriptionistWorklistItem> filteredResults = filterDone(
                ((TranscriptionistQueryResult) result.getMatchResult().getResult()).getItems());
        List<TranscriptionistWorklistItem> selected = mToTranscribeTable.getSelectedRowObjects();
        mToTranscribeTable.clearSelection();
        // Suppress selection handling while the table contents are replaced
        mToTranscribeTable.setSelectionIsAdjusting(true);
        mToTranscribeTable.getSelectionModel().setValueIsAdjusting(true);
        mToTranscribeTable.getModel().replaceItems(filteredResults);
        mToTranscribeTable.getSelectionModel().setValueIsAdjusting(false);
        mToTranscribeTable.setSelectionIsAdjusting(false);
        mToTranscribeTable.selectRows(selected);
        mStatus.setWorklistSize(filteredResults.size());
        mStatus.searchDone();
        mFilterController.refreshOrderCountStatus();
    }

    /**
     * Copies the filtered view into a new list, so the result does not change if tracker states
     * change later. An item is kept unless its local state equals DONE, so items with no local
     * state stay.
     */
    private List<TranscriptionistWorklistItem> filterDone(List<TranscriptionistWorklistItem> items) {
        return Lists.newArrayList(Collections2.filter(items, new Predicate<TranscriptionistWorklistItem>() {
            @Override
            public boolean apply(TranscriptionistWorklistItem item) {
                return !LocalTranscriptionState.DONE.equals(mTracker.getLocalState(item.getDictationId()));
            }
        }));
    }

    /**
     * Installs the selection, double-click, right-click and filter-pipeline listeners on the
     * table.
     */
    private void setupListeners() {
        // listen for selections to update action states
        mToTranscribeTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                // Ignore events that are part of a selection group
                if (e.getValueIsAdjusting() || mToTranscribeTable.getSelectionIsAdjusting()) {
                    return;
                }
                // Make sure the event's source is the table's actual selection model
                if (e.getSource() != mToTranscribeTable.getSelectionModel()) {
                    return;
                }
                // Check if row selection is allowed
                if (!mToTranscribeTable.getRowSelectionAllowed()) {
                    return;
                }
                // Check if a row is actually selected
                if (mToTranscribeTable.getSelectedRow() < 0) {
                    return;
                }
                // Check if the selected item is valid
                if (mToTranscribeTable.getModel().getWorklistItem(
                        mToTranscribeTable.convertRowIndexToModel(mToTranscribeTable.getSelectedRow())) == null) {
                    return;
                }
                // Actions are re-evaluated only when a real, non-adjusting selection of a valid
                // model row exists; a selection that becomes empty returns early and does not
                // trigger this.
                updateToTranscribeActionsState();
            }
        });

        // Fires the behaviour's double-click action only on exactly two clicks, over an existing
        // row, with some row selected.
        mToTranscribeTable.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() != 2) {
                    return;
                }
                if (!mToTranscribeTable.isItemSelected()) {
                    return;
                }
                if (!mToTranscribeTable.rowExistsAt(e.getPoint())) {
                    return;
                }
                fireAction(mToTranscribeBehavior.getDoubleClickAction(), e);
            }
        });

        /**
         * This listener handles the right-click. If the user right clicks outside of the selection, the row is selected.
         * If user right clicks inside the selection, the selection is left alone.
         */
        mToTranscribeTable.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (!SwingUtilities.isRightMouseButton(e)) {
                    return;
                }
                if (!mToTranscribeTable.rowExistsAt(e.getPoint())) {
                    return;
                }

                // Selected view rows go into a set for a membership test. If rows 2 and 3 are
                // selected, right-clicking row 5 makes the selection just row 5, while
                // right-clicking row 3 leaves rows 2 and 3 selected; the popup then opens at the
                // click point.
                int curRow = mToTranscribeTable.rowAtPoint(e.getPoint());
                ListSelectionModel model = mToTranscribeTable.getSelectionModel();
                Set<Integer> selectedSet = new HashSet<Integer>();

                int[] selectedRows = mToTranscribeTable.getSelectedRows();
                for (int i = 0; i < selectedRows.length; i++) {
                    selectedSet.add(selectedRows[i]);
                }

                if (!selectedSet.contains(curRow)) {
                    model.setSelectionInterval(curRow, curRow);
                }

                mToTranscribeBehavior.buildRightClickPopupMenu(mActionContext).show(mToTranscribeTable, e.getX(),
                        e.getY());
            }
        });

        // After this pipeline event type, the selected row is scrolled to the centre; only indices
        // above zero are centred, so row 0 and no selection (-1) are skipped.
        mToTranscribeTable.getFilters().addPipelineListener(new PipelineListener() {
            @Override
            public void contentsChanged(PipelineEvent event) {
                if (event.getType() == 1) {
                    int row = mToTranscribeTable.getSelectedRow();
                    if (row > 0) {
                        GuiUtilities.centerRow(mToTranscribeTable, row);
                    }
                }
            }
        });
    }

    /**
     * Each action's accelerator goes into the table's focused input map, so it works only while
     * the table has focus. Refresh uses the WHEN_IN_FOCUSED_WINDOW map and works whenever the
     * window is focused.
     */
    private void setupAcceleratorKeys() {
        for (Action a : (Set<TableAction>) mToTranscribeBehavior.getAllActions()) {
            GuiUtilities.installAccelerator(a, mToTranscribeTable.getActionMap(), mToTranscribeTable.getInputMap());
        }
        GuiUtilities.installAccelerator(mToTranscribeBehavior.getRefreshAction(), mToTranscribeTable.getActionMap(),
                mToTranscribeTable.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW));
    }

    @Override
    public void selectTranscriptionistWorklistTab() {
        // Do nothing.
    }

    /**
     * Null items are ignored. An item the current user cannot transcribe gets an explanatory
     * dialog instead of a lock attempt. With no owner name and state TRANSCRIBING, the message
     * ends with "currently locked by user: Unknown User".
     */
    @Override
    public void fireTranscriptionRequest(TranscriptionistWorklistItem item) {
        if (item == null) {
            return;
        }
        if (!couldBeTranscribable(item)) {
            DebugUtilities.printTrace("User tried to open an item that could not be dictated because it is locked or reserved by someone else: "
                    + item.getDictationId() + ". The item was not opened.");
            WorklistPersonName owner = (WorklistPersonName) item
                    .getProperty(TranscriptionistWorklistItem.TranscriptionOwnerPersonName);
            TranscriptionState transcriptionState = (TranscriptionState) item
                    .getProperty(TranscriptionistWorklistItem.TranscriptionState);
            String username = owner == null ? "" : ExtractorUtilities.toTitleCase(owner);
            String message = "You cannot open this dictation for transcription.\n"
                    + buildLockMessage(username, transcriptionState.getName());
            MultiMonitorOptionDialog.showMessageDialog(mToTranscribeTable, message, "Start Transcription Failed",
                    JOptionPane.INFORMATION_MESSAGE);
            return;
        }

        try {
            // Acquires the lock through the TranscriptionControl; service failures are turned into
            // a user dialog by handleException.
            mControl.openAndAcquireLock(item);
        } catch (ServiceException e) {
            handleException(e);
        }
    }

    @Override
    public boolean couldBeTranscribable(TranscriptionistWorklistItem item) {
        // The decision uses the local state tracker and the current user name as well as the item
        // itself.
        return TranscriptionistWorklistItemUtils.couldBeTranscribable(item, mTracker, mCurrentUsername);
    }

    /**
     * Gives every action the same context, so they all read the selection and dialog parent from
     * this panel.
     */
    private static void setContextForActions(Set<TableAction> actions, TableActionContext tableActionContext) {
        for (TableAction tableAction : actions) {
            tableAction.setContext(tableActionContext);
        }
    }

    /**
     * Dialogs are parented to the table, callbacks reach this panel, and the selection is read
     * from the table.
     */
    private TableActionContext createActionContext() {
        return new TableActionContext() {
            @Override
            public JComponent getComponentToUseAsDialogParent() {
                return mToTranscribeTable;
            }

            @Override
            public ToTranscribePanelInterface getTableCallback() {
                return ToTranscribePanel.this;
            }

            @Override
            public TableSelection getTableSelection() {
                return mToTranscribeTable;
            }
        };
    }

    /**
     * A locking exception yields an owner-and-type message. Any other exception is matched by the
     * text "AlreadyTranscribedException" in its message, and a blank or non-matching message gets
     * the generic error text.
     */
    private void handleException(ServiceException e) {
        String message;
        if (e instanceof TranscriptionistWorkflowLockingException) {
            message = buildLockMessage(e);
        } else {
            message = e.getMessage();
            if (StringCheck.isStringBlank(message) || message.indexOf("AlreadyTranscribedException") == -1) {
                message = "An error occurred while starting the transcription.\nContact your PACS admin if the problem persist.";
            } else {
                message = "Dictation has already been transcribed by another user.\n"
                        + "Click the Refresh button or press F5 to refresh the worklist.";
            }
        }
        MultiMonitorOptionDialog.showMessageDialog(mToTranscribeTable, message, "Start Transcription Failed",
                JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * Refreshes the enabled state of every action in the behaviour's set, not only those tied to
     * the selection.
     */
    final void updateToTranscribeActionsState() {
        for (TableAction tableAction : (Set<TableAction>) mToTranscribeBehavior.getAllActions()) {
            tableAction.updateState();
        }
    }

    // ======================================================================
    // static methods
    // ======================================================================

    static void fireAction(Action a, MouseEvent event) {
        // Forward the mouse event to the action as an action event.
        a.actionPerformed(new ActionEvent(event.getSource(), event.getID(), (String) a
                .getValue(Action.ACTION_COMMAND_KEY)));
    }

    /**
     * Only called after handleException has checked that e is a
     * TranscriptionistWorkflowLockingException, so the cast holds.
     */
    private static String buildLockMessage(ServiceException e) {
        TranscriptionistWorkflowLockingException lock = (TranscriptionistWorkflowLockingException) e;
        return buildLockMessage(lock.getLockOwner(), lock.getLockType());
    }

    /**
     * A blank lock type, or the TRANSCRIBING state name, is shown as "locked"; any other type is
     * lower-cased. A blank owner becomes "Unknown User".
     */
    private static String buildLockMessage(String lockOwner, String lockType) {
        String actType = StringUtils.isBlank(lockType) ? "locked" : lockType;
        if (actType.equals(TranscriptionState.TRANSCRIBING.getName())) {
            actType = "locked";
        }
        String userName = StringUtils.isBlank(lockOwner) ? "Unknown User" : lockOwner;
        return "The dictation is currently " + actType.toLowerCase() + " by user: " + userName;
    }

    /**
     * Pauses periodic searching while the session id is being invalidated and restarts it once the
     * id is renewed.
     */
    private SessionIdListener createSessionIdListener() {
        return new SessionIdListener() {

            @Override
            public void sessionIdWillInvalidate() {
                mItemSearcher.stopPeriodicSearch();
            }

            @Override
            public void sessionIdRenewed() {
                mItemSearcher.startPeriodicSearch(true);
            }
        };
    }

    @Override
    public JComponent getStatusArea() {
        return mStatus;
    }

    @Override
    public JComponent getFilterPanel() {
        return mFilterPanel;
    }

    @Override
    public void refreshResults() {
        // Triggers an immediate search, whose results flow back through handleSearchResult.
        mItemSearcher.refresh();
    }
}
