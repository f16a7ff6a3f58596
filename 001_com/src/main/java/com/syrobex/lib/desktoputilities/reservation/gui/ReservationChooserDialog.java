/*
 * Lists the given users in a table and returns one of them as the target of a reservation. The
 * constructor builds the table from a column structure, a user model and a preference node, lays
 * out the GUI, and only then attaches the activation and selection listeners. Either route,
 * activating a row or pressing Reserve, ends in confirmUserSelection, which stores the user and
 * closes the dialog only when that user is non-null. Cancel clears the stored user before closing,
 * so getSelectedUser yields null after a cancel.
 */
package com.syrobex.lib.desktoputilities.reservation.gui;

import GuiUtilities.Event.EventQueueUtilities;
import GuiUtilities.Layouts.GridBagBuilder;
import GuiUtilities.Util.EnhancedDialog;

import com.syrobex.lib.desktoputilities.reservation.ReservationUser;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.preferences.PreferenceNodeInterface;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/* package */ class ReservationChooserDialog extends EnhancedDialog {

    /**
     * Shared by the layout code, the selection listener and ok(); it is built in the constructor
     * before createGui, because createComponent wraps it in the scroll pane.
     */
    final ReservationChooserTable mReservationTable;

    /**
     * Only set by confirmUserSelection and cancel; stays null until a non-null user is confirmed.
     */
    private ReservationUser mSelectedUser;
    private JComponent mComponent;
    /**
     * Assigned inside createButtonsPanel, so it stays null until createGui has run.
     */
    JButton mReserveButton;
    private final String mItemTypeName;

    public ReservationChooserDialog(Collection users, Frame parent, PreferenceNodeInterface preferenceNode, String itemTypeName) {
        super(parent, "User Directory", true);

        // Called before any component is built.
        EventQueueUtilities.ensureEventDispatcherThread();
        
        final ReservationChooserTableStructure tableStructure = new ReservationChooserTableStructure();
        final ReservationChooserModel tableModel = new ReservationChooserModel(users);
        mItemTypeName = itemTypeName;

        mReservationTable = new ReservationChooserTable(
            tableModel,
            tableStructure,
            preferenceNode);

        // Must come before the listener registrations below, because the selection listener
        // enables mReserveButton, which only exists once the buttons panel has been created.
        createGui();

        mReservationTable.setReservationChooserListener(createReservationChooserTableListener());
        mReservationTable.getSelectionModel().addListSelectionListener(createSelectionListener());
    }

    public ReservationUser getSelectedUser() {
        return mSelectedUser;
    }

    private ListSelectionListener createSelectionListener() {
        return new ListSelectionListener() {

            // Intermediate events during a drag are skipped; only the final selection state
            // decides whether Reserve is enabled.
            public void valueChanged(ListSelectionEvent e) {
                if (e.getValueIsAdjusting()) {
                    return;
                }
                // Guards against a selection event arriving before the buttons panel has assigned
                // the button.
                if (mReserveButton != null) {
                    mReserveButton.setEnabled(mReservationTable.isItemSelected());
                }
            }
        };
    }

    private void createGui() {
        // The same value is used for the outer empty border and for the vertical struts between
        // rows.
        final int PADDING = 15;
        mComponent = createComponent(PADDING);
        mComponent.setBorder(BorderFactory.createEmptyBorder(PADDING, PADDING, PADDING, PADDING));
        getContentPane().add(mComponent);
        // Set before pack so the packed size is never smaller than 400 by 300.
        setMinimumSize(new Dimension(400, 300));
        pack();
    }

    /**
     * Stacks five rows in a single column: the label, a strut, the scrolled table, another strut
     * and the buttons panel. Only the scroll pane uses fill BOTH with both trailing values set to
     * 1. Fill is set again for each row after it.
     */
    private JComponent createComponent(int padding) {
        JComponent component = new JPanel();
        JScrollPane sp = new JScrollPane(mReservationTable);
        // Both the scroll pane and its viewport are made non-opaque so the panel background shows
        // through around the table.
        sp.setOpaque(false);
        sp.getViewport().setOpaque(false);
        component.setLayout(new GridBagLayout());

        GridBagBuilder gbb = new GridBagBuilder()
                .setSize(1, 1)
                .setAnchor(GridBagConstraints.NORTHWEST)
                .setInsets(1, 1, 0, 0)
                .setFill(GridBagConstraints.NONE, 0, 0);

        // The item type name is joined into the prompt as given; a null name would show as the
        // text null.
        component.add(new JLabel("Reserve selected " + mItemTypeName + " for:"), gbb.setLocation(0, 0).getConstraints());
        component.add(Box.createVerticalStrut(padding), gbb.setLocation(0, 1).setFill(GridBagConstraints.NONE, 0, 0).getConstraints());
        component.add(sp, gbb.setLocation(0, 2).setFill(GridBagConstraints.BOTH, 1, 1).getConstraints());
        component.add(Box.createVerticalStrut(padding), gbb.setLocation(0, 3).setFill(GridBagConstraints.NONE, 0, 0).getConstraints());
        component.add(createButtonsPanel(), gbb.setLocation(0, 4).setFill(GridBagConstraints.BOTH, 1, 0).getConstraints());
        return component;
    }

    private JPanel createButtonsPanel() {
        JPanel buttonsPanel = new JPanel();
        buttonsPanel.setLayout(new GridBagLayout());

        GridBagBuilder gbb = new GridBagBuilder()
            .setSize(1, 1)
            .setAnchor(GridBagConstraints.NORTHEAST)
            .setFill(GridBagConstraints.NONE, 0, 0);

        // The glue in column 0 is filled horizontally, which keeps the Reserve and Cancel buttons
        // to its right.
        buttonsPanel.add(Box.createHorizontalGlue(), gbb.setLocation(0, 0).setFill(GridBagConstraints.HORIZONTAL, 1, 1).getConstraints());
        mReserveButton = new JButton("Reserve");
        mReserveButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                DebugManager.getDefault().printTrace("User pressed the " + mReserveButton.getText() + " button " +
                                                " in the reservation chooser dialog.");
                ok();
            }
        });
        // Starts disabled because nothing is selected yet; the selection listener enables it.
        mReserveButton.setEnabled(false);
        buttonsPanel.add(mReserveButton, gbb.setLocation(1, 0).getConstraints());
        final JButton cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                DebugManager.getDefault().printTrace("User pressed the " + cancelButton.getText() + " button" +
                                                " in the reservation chooser dialog.");

                cancel();
            }
        });
        // Only the Cancel button gets the 5-pixel left inset, which separates it from Reserve.
        buttonsPanel.add(cancelButton, gbb.setLocation(2, 0).setInsets(0, 5, 0, 0).getConstraints());
        return buttonsPanel;
    }

    private ReservationChooserListener createReservationChooserTableListener() {
        return new ReservationChooserListener() {
            // Confirms the activated user directly, without going through the Reserve button or
            // the current selection.
            public void userActivated(ReservationUser user) {
                confirmUserSelection(user);
            }
        };
    }

    @Override
    public void cancel() {
        mSelectedUser = null;
        dispose();
    }

    @Override
    public void ok() {
        // The selected table item is cast to ReservationUser; with no selection this passes null,
        // and the dialog stays open.
        confirmUserSelection((ReservationUser) mReservationTable.getSelectedItem());
    }

    final void confirmUserSelection(ReservationUser user) {
        mSelectedUser = user;
        // A null user leaves the dialog open and only writes a trace message, so the caller never
        // gets a null back from a Reserve press.
        if (mSelectedUser != null) {
            dispose();
        } else {
            DebugUtilities.printTrace("No user was selected in the reservation chooser dialog. Not closing it.");
        }
    }
}
