/*
 * Builds and runs the modal dialog where the user chooses which orders to link with a leading
 * order. showOrderLinkingDialog builds the generic model and table structure, and
 * OrderLinkingDialog creates the dialog, its Ok and Cancel buttons and its content.
 * getLinkedOrders then blocks until one of the two actions records on the shared model whether the
 * user cancelled and disposes the dialog. In the table, Tab and Shift-Tab move between rows and
 * leave the table at either end, and space toggles the selected row. Focus cycles from Ok to
 * Cancel to the table and back to Ok.
 */
package com.syrobex.rwl.orderlinking.ui;

import GuiUtilities.Util.EnhancedDialog;
import GuiUtilities.Util.GuiUtilities;

import com.google.common.base.Preconditions;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.lib.logging.Debug;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.rwl.orderlinking.LinkedOrders;
import com.syrobex.rwl.orderlinking.PredefinedLinkedOrders;
import com.syrobex.rwl.util.SiteConfiguration;
import com.syrobex.rwl.util.extractors.PatientNameExtractor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.ContainerOrderFocusTraversalPolicy;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * Build the UI that implements the order linking functions.
 *
 */
public class OrderLinkingDialogBuilder {

    /**
     * Returns null if the user cancelled. Otherwise it returns the model's linked orders as they
     * stand when the dialog closes.
     */
    public static LinkedOrders showOrderLinkingDialog(Component parentComponent,
                                                        WorklistOrder leadingOrder,
                                                        Set<WorklistOrder> linkedOrders,
                                                        PreferenceNodeInterface userPreferences,
                                                        SiteConfiguration siteConfiguration,
                                                        PredefinedLinkedOrders predefinedLinkedOrders) {

        // A parent component is required. The owning frame can still be null, as getParentFrame
        // shows.
        Preconditions.checkNotNull(parentComponent, "Cannot be null; must have a parent.");
        OrderLinkingGenericModel model = new OrderLinkingGenericModel(leadingOrder, linkedOrders, predefinedLinkedOrders);
        OrderLinkingTableStructure structure = new OrderLinkingTableStructure(siteConfiguration);
        String patientName = (String)new PatientNameExtractor().extractValue(leadingOrder);
        Frame parentFrame = getParentFrame(parentComponent);
        OrderLinkingDialog dialog = new OrderLinkingDialog(parentFrame, model, structure, userPreferences, patientName);
        return dialog.getLinkedOrders();
    }

    /**
     * Returns null when the component has no window or its window is not a Frame, such as a
     * dialog. The order linking dialog then has no owner and is not centred.
     */
    private static Frame getParentFrame(Component parentComponent) {
        Window windowForComponent = SwingUtilities.windowForComponent(parentComponent);
        if (windowForComponent instanceof Frame) {
            return (Frame)windowForComponent;
        }
        return null;
    }

    /**
     * The buttons are passed in so the same instances appear in the layout and in the inner
     * dialog's ok() and cancel() mappings.
     */
    static Container createDialogContentPane(OrderLinkingGenericModel model, OrderLinkingTableStructure structure,
            PreferenceNodeInterface userPreferences, final JDialog dialog, String patientName, JButton linkButton,
            JButton cancelButton) {
        JPanel mainPanel = new JPanel();
        mainPanel.setLayout(new BorderLayout());
        final JTable table = createTable(model, structure, userPreferences);
        mainPanel.add(createCenterPanel(table, patientName), BorderLayout.CENTER);

        JComponent buttonPanel = createButtonPanel(dialog, table, linkButton, cancelButton);
        mainPanel.add(buttonPanel, BorderLayout.SOUTH);

        return mainPanel;
    }

    private static JPanel createCenterPanel(JTable table, String patientName) {
        JPanel centerPanel = new JPanel();
        centerPanel.setLayout(new BorderLayout());

        JLabel mainLabel = new JLabel("Select orders to link together for patient " + patientName + " :");
        mainLabel.setFocusable(false);
        mainLabel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        centerPanel.add(mainLabel, BorderLayout.NORTH);

        JScrollPane tableScrollPane = new JScrollPane(table);
        centerPanel.add(tableScrollPane, BorderLayout.CENTER);
        return centerPanel;
    }

    private static JTable createTable(OrderLinkingGenericModel model, OrderLinkingTableStructure structure,
            PreferenceNodeInterface userPreferences) {

        OrderLinkingTableModel orderLinkingTableModel = new OrderLinkingTableModel(model, structure);
        final OrderLinkingTable table = new OrderLinkingTable(orderLinkingTableModel, structure, userPreferences);

        // These bindings go into the table's focused input map, so they replace JTable's own Tab,
        // Shift-Tab and space handling while the table has focus.
        registerAction(table, createTabDownAction(table), KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0));
        registerAction(table, createTabUpAction(table), KeyStroke.getKeyStroke(KeyEvent.VK_TAB, InputEvent.SHIFT_DOWN_MASK));
        registerAction(table, createSpaceBarLinkingAction(table), KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0));
        return table;
    }

    private static void registerAction(JComponent component, Action action, KeyStroke keyStroke) {
        // The action command key is the shared key that links the keystroke in the input map to
        // the action in the action map.
        component.getActionMap().put(action.getValue(Action.ACTION_COMMAND_KEY), action);
        component.getInputMap().put(keyStroke, action.getValue(Action.ACTION_COMMAND_KEY));
    }

    private static Action createTabDownAction(final JTable table) {
        return new AbstractAction() {
            {
                this.putValue(Action.ACTION_COMMAND_KEY, "tabDownAndOut");
            }

            @Override
            public void actionPerformed(ActionEvent ae) {
                Action selectNextRow = table.getActionMap().get("selectNextRow");
                // On the last row, the selection is cleared and focus moves to the next component
                // in the dialog's policy, which is the Ok button. With 3 rows and row 2 selected,
                // focus leaves the table; with row 0 selected, the selection moves to row 1. With
                // no rows, -1 equals -1, so focus also leaves.
                if (table.getSelectedRow() == table.getRowCount() - 1) {
                    table.clearSelection();
                    Container c = table.getFocusCycleRootAncestor();
                    c.getFocusTraversalPolicy().getComponentAfter(c, table).requestFocusInWindow();
                } else {
                    selectNextRow.actionPerformed(ae);
                }
            }
        };
    }

    private static Action createTabUpAction(final JTable table) {
        return new AbstractAction() {
            {
                this.putValue(Action.ACTION_COMMAND_KEY, "tabUpAndOut");
            }

            @Override
            public void actionPerformed(ActionEvent ae) {
                Action selectPreviousRow = table.getActionMap().get("selectPreviousRow");
                // On row 0, the selection is cleared and focus goes back to the Cancel button.
                // With no selection, -1 is not 0, so JTable's previous-row action runs instead.
                if (table.getSelectedRow() == 0) {
                    table.clearSelection();
                    Container c = table.getFocusCycleRootAncestor();
                    c.getFocusTraversalPolicy().getComponentBefore(c, table).requestFocusInWindow();
                } else {
                    selectPreviousRow.actionPerformed(ae);
                }
            }
        };
    }

    private static Action createSpaceBarLinkingAction(final OrderLinkingTable table) {
        return new AbstractAction() {
            {
                this.putValue(Action.ACTION_COMMAND_KEY, "spaceBarLinkingSelection");
            }

            @Override
            public void actionPerformed(ActionEvent ae) {
                int selectedRow = table.getSelectedRow();
                if (selectedRow < 0)
                    return;
                // The model's row list is indexed by model index, so the view index is converted
                // first when the table is sorted.
                int modelIndex = table.convertRowIndexToModel(selectedRow);
                OrderLinkingGenericModel model = (OrderLinkingGenericModel)((OrderLinkingTableModel)table
                    .getModel()).getModel();
                OrderLinkingGenericModel.OrderLinkingRow row =
                        (OrderLinkingGenericModel.OrderLinkingRow)model.getRows().get(modelIndex);
                // The row object is changed directly rather than through the table model, so the
                // table is repainted to show the new check box state.
                row.setLinked(!row.isLinked());
                table.repaint();
            }
        };
    }

    private static JPanel createButtonPanel(JDialog dialog,
                                    JTable table,
                                    JButton linkButton,
                                    JButton cancelButton) {

        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 15, 8));
        buttonPanel.add(linkButton);
        buttonPanel.add(cancelButton);

        // The focus policy is set here because it needs both buttons and the table. It is set on
        // the dialog, which is the focus cycle root the Tab actions query.
        dialog.setFocusTraversalPolicy(createFocusTraversalPolicy(linkButton, cancelButton, table));

        return buttonPanel;
    }

    /**
     * Clears the cancelled flag, logs the result and disposes the dialog. Disposing ends the modal
     * wait in getLinkedOrders.
     */
    static Action createLinkingAction(final OrderLinkingGenericModel model, final JDialog dialog) {
        return new AbstractAction() {
            {
                this.putValue(Action.NAME, " Ok ");
            }

            @Override
            public void actionPerformed(ActionEvent ae) {
                model.setLinkingCancelledByUser(false);
                printOrders(model.getLinkedOrders());
                dialog.dispose();
            }
        };
    }

    /**
     * Writes the outcome as a trace message. For leading "A1" linked with "A2" and "A3", the
     * message ends "with the following orders: [A2] [A3] ", including the trailing space.
     */
    static void printOrders(LinkedOrders linkedOrders) {

        String leadingAccession = ((WorklistOrder)linkedOrders.getLeadingOrder()).getAccessionNumber();
        Debug debugManager = DebugManager.getDefault();
        if (linkedOrders.getLinkedOrders().isEmpty()) {
            debugManager.printTrace("OrderLinking: User did not link the leading order [" + leadingAccession + "]");
            return;
        }
        String linkedInfo = "";
        for (Object element : linkedOrders.getLinkedOrders()) {
            WorklistOrder order = (WorklistOrder)element;
            String linkedOrder = "[" + order.getAccessionNumber() + "] ";
            linkedInfo = linkedInfo + linkedOrder;
        }
        debugManager.printTrace("OrderLinking: User manually linked the leading order [" + leadingAccession + "]"
            + " with the following orders: " + linkedInfo);
    }

    /**
     * Sets the cancelled flag before disposing, so getLinkedOrders returns null.
     */
    static Action createCancelAction(final OrderLinkingGenericModel model, final JDialog dialog) {
        return new AbstractAction() {
            {
                this.putValue(Action.NAME, "Cancel");
            }

            @Override
            public void actionPerformed(ActionEvent ae) {
                model.setLinkingCancelledByUser(true);
                dialog.dispose();
            }
        };
    }

    /**
     * Sets the default and first component to Ok. Moving forward goes from Ok to Cancel to the
     * table (selecting row 0) and back to Ok. Moving backward goes from Ok to the table (selecting
     * the last row, if there is one), from the table to Cancel, and from Cancel to Ok. Any other
     * component falls back to container order. The row selected on entering the table matches the
     * direction of travel, so the Tab actions above leave from the far end.
     */
    private static ContainerOrderFocusTraversalPolicy createFocusTraversalPolicy(final JButton linkButton,
                                                                                final JButton cancelButton,
                                                                                final JTable table) {
        return new ContainerOrderFocusTraversalPolicy() {
            @Override
            public Component getDefaultComponent(Container container) {
                return linkButton;
            }

            @Override
            public Component getFirstComponent(Container container) {
                return linkButton;
            }

            @Override
            public Component getComponentAfter(Container container, Component comp) {
                if (comp == linkButton) {
                    return cancelButton;
                } else if (comp == cancelButton) {
                    table.getSelectionModel().setSelectionInterval(0, 0);
                    return table;
                } else if (comp == table) {
                    return linkButton;
                } else {
                    return super.getComponentAfter(container, comp);
                }
            }

            @Override
            public Component getComponentBefore(Container container, Component comp) {
                if (comp == linkButton) {
                    if (table.getRowCount() > 0)
                        table.getSelectionModel().setSelectionInterval(table.getRowCount() - 1, table.getRowCount() - 1);
                    return table;
                } else if (comp == cancelButton) {
                    return linkButton;
                } else if (comp == table) {
                    return cancelButton;
                } else {
                    return super.getComponentBefore(container, comp);
                }
            }
        };
    }

    /**
     * Owns the dialog and the model for one run. The constructor builds the UI without showing it.
     */
    static class OrderLinkingDialog {
        final JButton mLinkButton;
        final JButton mCancelButton;
        private final OrderLinkingGenericModel mModel;
        private final OrderLinkingDialogInner mDialog;

        public OrderLinkingDialog(Frame parentFrame,
                                    OrderLinkingGenericModel model,
                                    OrderLinkingTableStructure structure,
                                    PreferenceNodeInterface userPreferences,
                                    String patientName) {

            mModel = model;

            // The dialog is created before the buttons because their actions must dispose this
            // same dialog.
            mDialog = createDialog(parentFrame, patientName);

            mLinkButton = new JButton(createLinkingAction(model, mDialog));
            mCancelButton = new JButton(createCancelAction(model, mDialog));

            mDialog.setContentPane(createDialogContentPane(model, structure, userPreferences,
                    mDialog, patientName, mLinkButton, mCancelButton));
            mDialog.setSize(600, 300);

            // The dialog is centred only when an owning frame was found.
            if (parentFrame != null) {
                GuiUtilities.centerWindowOnParent(parentFrame, mDialog);
            }
        }

        public LinkedOrders getLinkedOrders() {
            // Because the dialog is modal, setVisible returns only once the dialog is closed, so
            // the cancelled flag and the links are read after the user's choice.
            mDialog.setVisible(true);
            mDialog.dispose();
            if (mModel.wasCancelledByUser()) {
                return null;
            } else {
                return mModel.getLinkedOrders();
            }
        }

        private OrderLinkingDialogInner createDialog(Frame parentFrame, String patientName) {

            return new OrderLinkingDialogInner(parentFrame, "Order Linking Selection for " + patientName, true);
        }

        /**
         * Dialog that is shown only once and maps ok and cancel to the link and cancel buttons.
         */
        final class OrderLinkingDialogInner extends EnhancedDialog {
            /**
             * The flag is never reset. A later setVisible(true), for example from a second
             * getLinkedOrders call, returns at once with the model's current state and does not
             * show or block.
             */
            private boolean mShown;

            public OrderLinkingDialogInner(Frame parent, String title, boolean modal) {
                super(parent, title, modal);
            }

            @Override
            public void show() {
                // Ignore any request to show the dialog again
                if (mShown) {
                    return;
                }
                mShown = true;
                super.show();
            }

            @Override
            public void ok() {
                // When Cancel has focus, ok() cancels instead of linking, so it acts on the
                // focused button. Otherwise it clicks Ok.
                if (mCancelButton.hasFocus()) {
                    cancel();
                } else {
                    mLinkButton.doClick();
                }
            }

            @Override
            public void cancel() {
                // doClick runs the Cancel action, so this path also records the cancellation on
                // the model.
                mCancelButton.doClick();
            }
        }
    }
}
