package com.syrobex.lib.desktoputilities.reservation;

import DataStructures.CollectionUtilities;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.preferences.PreferenceNodeInterface;

import java.util.List;
import java.util.Map;

/**
 * Keeps the users a user may reserve for, keyed by username, and tracks whether reserving for
 * others can be offered.
 */
public class DefaultReservationManager implements ReservationManager {

    private final PreferenceNodeInterface mPreferences;
    private final String mPacsIdentifier;
    private final ReservationService mReservationService;
    private final boolean mCanManageWorklist;
    private final boolean mCanReserveItem;
    private final String mCurrentUsername;

    private boolean mCanReserveForOtherAvailable;
    private Map mReservationUsers;

    /**
     * Build an instance of the DefaultReservationManager for a given user next to the reservation service for that user.
     *
     * @param reservationService the reservation service that will be used to retrieve the reservation users for this reservation manager.
     * @param preferences node where to store preferences related to this reservation manager (example last selected users).
     * @param pacsIdentifier the PACS identifier related to the reservation service. Will be used when storing preferences for the reservation service.
     * @param canManageWorklist Whether the user can manage the worklist or not. If the user cannot manages the worklist,
     * then calling the {@code #getReservationUsers()} will always return an empty map. For a user without manager role, it is not
     * possible to reserve for other.
     * @param canReserveItem Whether the user should be in the reservation list or not.
     * @param currentUsername Username of the currently logged in user.
     * @pre reservationService != null
     * @pre pacsIdentifier != null
     * @pre preferences != null
     * @pre currentUsername != null
     */
    public DefaultReservationManager(ReservationService reservationService,
                                     PreferenceNodeInterface preferences,
                                     String pacsIdentifier,
                                     boolean canManageWorklist,
                                     boolean canReserveItem,
                                     String currentUsername) {
        mPreferences = preferences;
        mPacsIdentifier = pacsIdentifier;
        mCanManageWorklist = canManageWorklist;
        mCanReserveItem = canReserveItem;
        mCurrentUsername = Preconditions.checkNotNull(currentUsername);
        // Stays false until init succeeds, so it is false before init is called.
        mCanReserveForOtherAvailable = false;

        mReservationService = reservationService;

        // Starts from an empty map so getReservationUsers never sees a null map before init.
        setReservationUsers(Lists.newArrayList());
    }

    /**
     * Each early return or failure sets the flag to false; it becomes true only once the users are
     * loaded and the saved selection is checked.
     */
    @Override
    public void init() {
        if (!isCurrentUserAllowedToManageWorklist()) {
            DebugUtilities.printTrace("The current user does not have the privilege to reserve for others. "
                                      + "The reservation user list will not be retrieved.");
            mCanReserveForOtherAvailable = false;
            return;
        }

        long startTime = System.currentTimeMillis();

        // Check if the PACS supports reserving for others.
        if (!mReservationService.isReserveForOthersAvailable()) {
            DebugUtilities.printTrace("The PACS does not support reserving for others. Reservation for others will not be available.");
            mCanReserveForOtherAvailable = false;
            return;
        }

        // Then get the users if possible from the PACS.
        DebugUtilities.printDebug("Getting the users from the PACS to populate the reserve for list.");
        try {
            setReservationUsers(mReservationService.retrieveReservationUsers());
            // Runs only after the new users are set, so saved usernames are checked against the
            // latest PACS list.
            validateLastSelectedUsers();
            mCanReserveForOtherAvailable = true;
        }
        catch (ReservationServiceException e) {
            DebugUtilities.printException("Unable to get the reservation users from the service. Reservation for others will not be available.", e);
            mCanReserveForOtherAvailable = false;
        }

        long elapsed = System.currentTimeMillis() - startTime;
        DebugUtilities.printTrace(">> Getting the list of users took: " + elapsed + " ms");
    }

    @Override
    public Map getReservationUsers() {
        // Returns a wrapped view, not the field itself.
        return CollectionUtilities.finalMap(mReservationUsers);
    }

    @Override
    public boolean isReserveForOthersAvailable() {
        return mCanReserveForOtherAvailable;
    }

    @Override
    public boolean isCurrentUserAllowedToManageWorklist() {
        return mCanManageWorklist;
    }

    @Override
    public boolean isCurrentUserAllowedToReserveItem() {
        return mCanReserveItem;
    }

    @Override
    public String getCurrentUsername() {
        return mCurrentUsername;
    }

    @Override
    public List getLastSelectedUsersForReservationPreference() {
        return ReservationManagerUtilities.getLastSelectedUsersForReservation(mPreferences, mPacsIdentifier);
    }

    @Override
    public void saveLastSelectedUsersForReservationPreference(List users) {
        ReservationManagerUtilities.saveLastSelectedUsersForReservationPreference(users, mPreferences, mPacsIdentifier);
    }

    /**
     * Usernames are the keys, so a repeated username keeps the last user seen. The current user is
     * removed afterwards when they cannot reserve items.
     */
    public void setReservationUsers(List reservationUsers) {
        mReservationUsers = Maps.newHashMap();

        for (ReservationUser reservationUser : (List<ReservationUser>)reservationUsers) {
            mReservationUsers.put(reservationUser.getUsername(), reservationUser);
        }

        // If the current user is not allowed to reserve, remove it from the list.
        if (!mCanReserveItem) {
            mReservationUsers.remove(mCurrentUsername);
        }
    }

    private void validateLastSelectedUsers() {
        // Writes back only the saved usernames still known to the PACS, dropping stale ones from
        // the preferences.
        saveLastSelectedUsersForReservationPreference(validateUsers(getLastSelectedUsersForReservationPreference(), mReservationUsers));
    }

    /**
     * Keeps the input order and duplicates; the map keys alone decide validity.
     */
    public static List validateUsers(List users, Map validUsers) {
        List validatedUsers = Lists.newArrayList();
        for (String username : (List<String>)users) {
            if (validUsers.containsKey(username)) {
                validatedUsers.add(username);
            } else {
                DebugUtilities.printTrace(username + " found in the last selected users for reservation preferences, but is not matching any user "
                                          + "from the PACS. Removing it from the preferences.");
            }
        }

        return validatedUsers;
    }
}
