/*
 * Adapts ReservationChooserModel to GenericTableModel. Both the row count and the rows come from
 * the model's getUsers on every call, and single rows come from getUser.
 */
package com.syrobex.lib.desktoputilities.reservation.gui;

import com.syrobex.lib.desktoputilities.reservation.ReservationUser;
import com.syrobex.lib.guiutilities.table.generic.GenericTableModel;

import java.util.List;

public class ReservationChooserTableModel extends GenericTableModel {

    public ReservationChooserTableModel(ReservationChooserModel model, ReservationChooserTableStructure structure) {
        super(model, structure);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected ReservationUser getRow(int rowIndex) {
        // Bounds are checked here so that an index such as -1, or one equal to the row count,
        // yields null instead of letting getUser throw.
        if (rowIndex >= 0 && rowIndex < getRowCount()) {
            ReservationChooserModel reservationChooserModel = (ReservationChooserModel) getModel();
            return reservationChooserModel.getUser(rowIndex);
        } else {
            return null;
        }
    }

    @Override
    public int getRowCount() {
        // Delegates to getRows, so each call asks the model for its user list again.
        return getRows().size();
    }

    @Override
    @SuppressWarnings("unchecked")
    protected List getRows() {
        ReservationChooserModel reservationChooserModel = (ReservationChooserModel) getModel();
        return reservationChooserModel.getUsers();
    }

}
