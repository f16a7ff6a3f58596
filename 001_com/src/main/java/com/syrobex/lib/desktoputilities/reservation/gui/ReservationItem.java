/*
 * An item that can be reserved, as seen by the reservation counter and dialogs.
 */
package com.syrobex.lib.desktoputilities.reservation.gui;

import java.util.Set;

public interface ReservationItem {
    public String getPatientFullName();

    public String getItemIdentifier();

    public Object getUnderlyingObject();

    public Set getOwners();
}
