package com.syrobex.viewer.layout.protocol.mammography;

import StringUtilities.StringCheck;

public enum AnatomicalOrientation {
    VENTRAL, DORSAL;

    /**
     * Returns null for blank text or for a string that does not exactly match a constant name;
     * valueOf is case-sensitive, so "ventral" gives null.
     */
    public static AnatomicalOrientation lookup(String value) {
        try {
            if (StringCheck.isStringBlank(value))
                return null;
            return valueOf(value);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
