/*
 * Holds the users shown by the chooser table, copied into its own list at construction.
 */
package com.syrobex.lib.desktoputilities.reservation.gui;

import DataStructures.CollectionUtilities;

import com.syrobex.lib.desktoputilities.reservation.ReservationUser;
import com.syrobex.lib.guiutilities.table.generic.GenericModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ReservationChooserModel implements GenericModel {

    private final List mReservationUsers;

    public ReservationChooserModel(Collection users) {
        // The ArrayList constructor copies the elements, so later changes to the caller's
        // collection do not show in the table.
        mReservationUsers = new ArrayList(users);
    }

    @SuppressWarnings("unchecked")
    public List getUsers() {
        return CollectionUtilities.finalList(mReservationUsers);
    }

    public ReservationUser getUser(int row) {
        // Throws for an out-of-range row, or if the element is not a ReservationUser.
        return (ReservationUser) mReservationUsers.get(row);
    }

}
