package com.syrobex.lib.desktoputilities.reservation;

/**
 * An exception thrown by the reservation service when something goes wrong while calling the PACS.
 */
public class ReservationServiceException extends Exception {
    public ReservationServiceException(String message, Throwable cause) {
        super(message, cause);
    }

    public ReservationServiceException(String message) {
        super(message);
    }
}
