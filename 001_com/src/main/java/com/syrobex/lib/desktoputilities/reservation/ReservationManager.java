package com.syrobex.lib.desktoputilities.reservation;

import java.util.List;
import java.util.Map;

/**
 * Access to reservation users and the saved list of last selected users.
 */
public interface ReservationManager {
    
    /**
     * The maximum number of last selected user that is possible to reserve for. 
     */
    public static final int MAXIMUM_LAST_SELECTED_USER_FOR_RESERVATION = 5;

    void init();
    Map getReservationUsers();
    boolean isReserveForOthersAvailable();
    boolean isCurrentUserAllowedToManageWorklist();
    boolean isCurrentUserAllowedToReserveItem();
    List getLastSelectedUsersForReservationPreference();
    void saveLastSelectedUsersForReservationPreference(List users);
    String getCurrentUsername();
}
