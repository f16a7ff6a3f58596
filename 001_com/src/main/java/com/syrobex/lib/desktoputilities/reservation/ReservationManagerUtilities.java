/*
 * Stores and reads the most recently chosen reservation users for each PACS in preferences, under
 * Reservation, then Last Selected Users For Reservation, then the PACS identifier. Saving always
 * writes exactly MAXIMUM_LAST_SELECTED_USER_FOR_RESERVATION slots named LastSelectedUser_1 upward
 * and blanks the slots past the end of the list. Reading collects the nonblank values of keys that
 * match that naming. DefaultReservationManager passes the same node and PACS identifier to both.
 */
package com.syrobex.lib.desktoputilities.reservation;

import StringUtilities.StringCheck;

import com.syrobex.lib.desktoputilities.preferences.PreferenceMetadataProvider;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.preferences.PreferenceNodeInterface;

import java.util.ArrayList;
import java.util.List;

public class ReservationManagerUtilities {

    public static final String RESERVATION_CHOOSER_TABLE_PREFERENCE_KEY = "Reservation Chooser Table";

    public static final String PREFERENCES_RESERVATION = "Reservation";
    public static final String LAST_SELECTED_USER_FOR_RESERVATION = "Last Selected Users For Reservation";
    public static final String LAST_SELECTED_USER_PREFIX = "LastSelectedUser_";

    public static void applyReservationPreferencesMetadata(PreferenceMetadataProvider preferenceMetadataProvider,
                                                           String parentNodePath) {
        // Built from the same names that getLastSelectedUsersReservationNode uses, so both paths
        // must change together.
        String reservationParentPath = parentNodePath + "/" + PREFERENCES_RESERVATION + "/";

        // Metadata for the last selected users nodes.
        preferenceMetadataProvider.createGeneralPreferenceMetadata(
            reservationParentPath + LAST_SELECTED_USER_FOR_RESERVATION + "/*");
    }

    public static void saveLastSelectedUsersForReservationPreference(List users,
                                                                     PreferenceNodeInterface preferences,
                                                                     String pacsIdentifier) {
        // Entries past the limit are only logged here. The loop below reads at most five, so a
        // list of seven saves its first five and drops two.
        if (users.size() > ReservationManager.MAXIMUM_LAST_SELECTED_USER_FOR_RESERVATION) {
            DebugManager.getDefault().printTrace("The received last selected users list is more then "
                                    + ReservationManager.MAXIMUM_LAST_SELECTED_USER_FOR_RESERVATION
                                    + ", only the first five "
                                    + " will be saved.");
        }

        PreferenceNodeInterface lastSelectedUserReservationNode = getLastSelectedUsersReservationNode(preferences, pacsIdentifier);
        // Slots are numbered from 1. With users [a, b], keys _1 and _2 get a and b, and keys _3 to
        // _5 get the empty string, which clears names saved earlier.
        for (int nodeIndex = 1; nodeIndex <= ReservationManager.MAXIMUM_LAST_SELECTED_USER_FOR_RESERVATION; nodeIndex++) {
            String lastSelectedUserKey = LAST_SELECTED_USER_PREFIX + nodeIndex;
            String userToSave = "";

            if (nodeIndex <= users.size()) {
                userToSave = (String)users.get(nodeIndex - 1);
            }

            // The third argument is the value currently stored under the same key, read fresh from
            // the node for each slot.
            lastSelectedUserReservationNode.put(lastSelectedUserKey,
                                                userToSave,
                                                getLastSelectedUserValue(lastSelectedUserKey, preferences, pacsIdentifier));
        }
    }

    public static List getLastSelectedUsersForReservation(PreferenceNodeInterface preferences,
                                                          String pacsIdentifier) {
        List userList = new ArrayList();
        PreferenceNodeInterface lastSelectedUserReservationNode = getLastSelectedUsersReservationNode(preferences, pacsIdentifier);

        // Users appear in the order that keys() lists them; nothing here sorts them by slot
        // number.
        String[] keysArray = lastSelectedUserReservationNode.keys();
        for (int i = 0; i < keysArray.length; i++) {
            if (isKeyValid(keysArray[i])) {
                String username = lastSelectedUserReservationNode.get(keysArray[i], "");
                // Blank values are skipped, so slots cleared by a shorter save do not come back as
                // users.
                if (!StringCheck.isStringBlank(username)) {
                    userList.add(username);
                }
            } else {
                DebugUtilities.printWarning("Got an unexpected key [" + keysArray[i] + "] in the node [" + LAST_SELECTED_USER_FOR_RESERVATION
                             + "]. The following value will not be returned in the last selected user list ["
                             + lastSelectedUserReservationNode.get(keysArray[i], "") + "]");
            }
        }

        return userList;
    }

    private static String getLastSelectedUserValue(String lastSelectedUserKey,
                                                   PreferenceNodeInterface preferences,
                                                   String pacsIdentifier) {
        return getLastSelectedUsersReservationNode(preferences, pacsIdentifier).get(lastSelectedUserKey, "");
    }

    private static PreferenceNodeInterface getLastSelectedUsersReservationNode(PreferenceNodeInterface preferences,
                                                                               String pacsIdentifier) {
        // The PACS identifier is the last path segment, which gives each PACS its own set of
        // slots.
        return getReservationPreferences(preferences)
            .preferenceNodeInterface(LAST_SELECTED_USER_FOR_RESERVATION + "/" + pacsIdentifier);
    }

    public static boolean isKeyValid(String key) {
        // The prefix is quoted literally and must be followed by one or more digits up to the end.
        // LastSelectedUser_3 and LastSelectedUser_12 match, while LastSelectedUser_ and
        // LastSelectedUser_3a do not.
        return key.matches("^\\Q" + LAST_SELECTED_USER_PREFIX + "\\E\\d+$");
    }

    public static PreferenceNodeInterface getReservationPreferences(PreferenceNodeInterface preferences) {
        // Both reading and saving go through this Reservation child of the given node.
        return preferences.preferenceNodeInterface(PREFERENCES_RESERVATION);
    }
}
