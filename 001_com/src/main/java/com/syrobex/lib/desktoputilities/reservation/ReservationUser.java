package com.syrobex.lib.desktoputilities.reservation;

import com.syrobex.datamodels.worklistcommon.WorklistPersonName;

/**
 * Defines an interface that each user to be put in a reservation list must implement for reservation.
 */
public interface ReservationUser {

    /**
     * Gets the username of the user.
     */
    String getUsername();

    /**
     * Gets the worklist person name of the user.
     */
    WorklistPersonName getPersonName();

    /**
     * Gets the object that represents this reservation user as an object implanted by a specific implementation of the Reservation 
     * PACS Adapter.
     */
    Object getUnderlyingUser();

}
