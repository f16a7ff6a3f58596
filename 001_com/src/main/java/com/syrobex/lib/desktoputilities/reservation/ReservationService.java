package com.syrobex.lib.desktoputilities.reservation;

import java.util.List;

public interface ReservationService {
    /**
     * Indicates if reserve for others operation is supported by the PACS related to this service.
     *
     * @return true if reserve for others operation are supported by the PACS otherwise false.
     */
    boolean isReserveForOthersAvailable();

    /**
     * Retrieve a list of users eligible for reservation.
     *
     * @return the list of users eligible for reservation.
     * @throws ReservationServiceException if something goes wrong while calling the underlying reservation service.
     */
    List retrieveReservationUsers() throws ReservationServiceException;
}
