/*
 * Receives the user whose table row was activated.
 */
package com.syrobex.lib.desktoputilities.reservation.gui;

import com.syrobex.lib.desktoputilities.reservation.ReservationUser;

public interface ReservationChooserListener {
    void userActivated(ReservationUser user);
}
