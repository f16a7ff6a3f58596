/*
 * Orders RosterPresence values with RosterUtilities.comparePresence and puts a null ahead of any
 * non-null presence.
 */
package com.syrobex.viewer.im.model;

import com.syrobex.viewer.im.roster.RosterUtilities;

import java.util.Comparator;

public class PresenceComparator implements Comparator {

    public int comparePresences(RosterPresence presence1, RosterPresence presence2) {
        if (presence1 == null || presence2 == null) {
            return compareNulls(presence1, presence2);
        }
        return RosterUtilities.comparePresence(presence1, presence2);
    }

    /**
     * Reached only when at least one argument is null: a null first argument gives -1, otherwise
     * the result is 1.
     */
    private static int compareNulls(Object object1, Object object2) {
        if (object1 == null) {
            return -1;
        }
        if (object2 == null) {
            return 1;
        }
        return 0;
    }

    @Override
    public int compare(Object arg0, Object arg1) {
        return comparePresences((RosterPresence) arg0, (RosterPresence) arg1);
    }

}
