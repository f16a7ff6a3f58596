package com.syrobex.rwl.todo.table;

import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistPatient;
import com.syrobex.lib.desktoputilities.table.TableCallback;
import com.syrobex.lib.desktoputilities.table.TableSelection;
import com.syrobex.lib.guiutilities.tab.TabHeader;
import com.syrobex.lib.guiutilities.table.generic.DefaultColumnVisibility;
import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;
import com.syrobex.rwl.orderlinking.OrderLinker;
import com.syrobex.rwl.todo.filtering.TodoFilterController;
import com.syrobex.worklist.workflow.OrderClosingTabListener;
import com.syrobex.worklist.workflow.WorkflowWorklistControl;
import com.syrobex.worklist.workflow.WorklistLockingErrorHandler;

import javax.swing.JComponent;

public interface TodoPanelInterface extends TableCallback {

    String getPanelUiName();

    /**
     * @return the filter controller for this panel
     */
    TodoFilterController getFilterController();

    /**
     * Get the status area.
     *
     * @return The status area component.
     */
    JComponent getStatusArea();

    /**
     * Get the filter panel.
     *
     * @return The filter panel
     */
    JComponent getFilterPanel();

    /**
     * Get the table.
     *
     * @return The table component.
     */
    JComponent getTable();

    TabHeader getTabHeader();

    /**
     * Returns the command used to open the next order.
     *
     * @return NextOrderCommand
     */
    TodoTableNextOrderCommand getNextOrderCommand();

    /**
     * The worklist listener governs worklist related operations
     *
     * @param worklist
     *            The worklist listener.
     */
    void setWorklistListener(WorkflowWorklistControl worklist);

    /**
     * Reset when session has closed.
     */
    void handleSessionClosed();

    /**
     * Sets the next Order mode on or off.
     */
    void setNextOrderMode(boolean enabled);

    /**
     * Selects the worklist tab associated with this instance.
     */
    void selectWorklistTab();

    /**
     * @return The current TableSelection for this panel.
     */
    TableSelection getSelection();

    /**
     * Asks for the order to be opened for dictation; the error handler covers locking errors, and
     * the manager is told when the opened tab is about to close.
     */
    void fireDictationRequest(UniversalWorkflowItemId orderId, WorklistPatient patient,
            WorklistLockingErrorHandler errorHandler, OrderClosingTabListener manager);

    /**
     * Brings the view already showing the given workflow item to the front.
     */
    void bringToFront(UniversalWorkflowItemId workflowItemId);

    /**
     * Fires a request to the controller to open an order in an undetermined mode.
     *
     * @param closingListener
     *            Implementing class that will take action when the tab opened by
     *            the fired order open request is about to close.
     */
    void fireOpenInUnknownModeRequest(OrderClosingTabListener closingListener, UniversalWorkflowItemId orderId,
            WorklistPatient patient, boolean lockRequired);

    /**
     * Fires an event signifying the selected order should be closed
     *
     * @param orderId
     *            Identifier for the order to be closed
     */
    void fireCloseOrderEvent(UniversalWorkflowItemId orderId);

    /**
     * Fires when the panel is made visible or hidden
     */
    void visibilityChanged(boolean isVisible);

    /**
     * Gets the visibility options of the column.
     *
     * @return DefaultColumnVisibility
     */
    DefaultColumnVisibility getDefaultColumnVisibility(GenericTableColumn column);

    /**
     * @return true if the column is supported, false otherwise
     */
    boolean isColumnSupported(GenericTableColumn column);

    /**
     * Returns the base name of where preferences are stored for this table
     *
     * @return preference name
     */
    String getBasePreferencePath();

    /**
     * Returns the base name of for the preferences for this table
     *
     * @return preference name
     */
    String getPreferencesBaseKeyName();

    /**
     * Give the column a name to present to the user
     *
     * @return display name
     */
    String getColumnDisplayName(GenericTableColumn column);

    /**
     * Gives the linker this panel uses to link orders.
     */
    OrderLinker getOrderLinker();

    /**
     * Lists every column the panel can show, whether or not it is supported or visible.
     */
    ImmutableList getAllColumns();

}
