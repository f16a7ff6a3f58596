/*
 * A single-selection GenericTable over a ReservationChooserTableModel, with one header filter for
 * each column of the structure, and settings kept under a fixed preference name. A double click
 * and the Enter key both go through activateSelectedUser, which passes the selected user to the
 * listener set by setReservationChooserListener.
 */
package com.syrobex.lib.desktoputilities.reservation.gui;

import com.syrobex.lib.desktoputilities.filtering.gui.FilterConfigurator;
import com.syrobex.lib.desktoputilities.reservation.ReservationUser;
import com.syrobex.lib.desktoputilities.reservation.gui.ReservationChooserTableStructure.ReservationChooserColumn;
import com.syrobex.lib.preferences.PreferenceNodeInterface;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collections;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;

/**
 * The users an item can be reserved for, filtered by the text typed in the column headers. A
 * double click or Enter on a user activates it.
 */
class ReservationChooserTable extends com.syrobex.lib.guiutilities.table.generic.GenericTable {

    private static final String PREFERENCES_NAME = "Reservation Chooser Table";

    private ReservationChooserListener mListener;

    ReservationChooserTable(ReservationChooserModel model, ReservationChooserTableStructure structure,
        PreferenceNodeInterface preferences) {
        super(new ReservationChooserTableModel(model, structure), structure, preferences, PREFERENCES_NAME,
            ReservationChooserColumn.class);
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        FilterConfigurator configurator = new FilterConfigurator(this, structure.getFilters(), Collections.emptySet());
        // Every column gets a filter keyed by its identifier, and finish is called only after the
        // last one has been added.
        for (int i = 0; i < structure.getColumnCount(); i++) {
            configurator.addFilter(structure.getColumnIdentifier(i));
        }
        configurator.finish();

        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent event) {
                // Only the second click of a double click passes; single clicks just select, and a
                // third click counts 3 and does nothing.
                if (event.getClickCount() == 2) {
                    activateSelectedUser();
                }
            }
        });
        // In this input map, Enter works while the table or any component inside it, such as a
        // cell editor, has focus. The entry replaces the table's default Enter binding there.
        getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "activateUser");
        getActionMap().put("activateUser", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent event) {
                activateSelectedUser();
            }
        });
    }

    /**
     * Only one listener is held: a later call replaces the earlier one, and null turns activation
     * off.
     */
    void setReservationChooserListener(ReservationChooserListener listener) {
        mListener = listener;
    }

    private void activateSelectedUser() {
        // The cast assumes every row item is a ReservationUser; with no selection the item is
        // null.
        ReservationUser user = (ReservationUser) getSelectedItem();
        // With nothing selected or no listener set, activation does nothing.
        if (user != null && mListener != null) {
            mListener.userActivated(user);
        }
    }
}
