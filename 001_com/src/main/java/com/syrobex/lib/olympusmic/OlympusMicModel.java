/*
 * Lists the microphone models a device can report, each with a display name and a flag for Fx
 * buttons; get turns a reported name into a constant.
 */
package com.syrobex.lib.olympusmic;

public enum OlympusMicModel {
    /**
     * Only NONE and DR2000 report no Fx buttons; UNKNOWN reports true.
     */
    NONE("None", false),
    DR1200("DR-1200", true),
    DR2000("DR-2000", false),
    DR2100("DR-2100", true),
    DR2300("DR-2300", true),
    UNKNOWN("Unknown", true);

    private final String mName;
    private final boolean mHasFxButtons;

    private OlympusMicModel( String name, boolean hasFxButtons ) {
        mName = name;
        mHasFxButtons = hasFxButtons;
    }

    public boolean hasFxButtons() {
        return mHasFxButtons;
    }

    /**
     * Calls equals on each constant's name, so a null name never throws and, like differently
     * written text such as DR2100 without the dash, yields UNKNOWN.
     */
    public static OlympusMicModel get( String name ) {
        if ( NONE.mName.equals(name) ) {
            return NONE;
        } else if ( DR1200.mName.equals(name) ) {
            return DR1200;
        } else if ( DR2000.mName.equals(name) ) {
            return DR2000;
        } else if ( DR2100.mName.equals(name) ) {
            return DR2100;
        } else if ( DR2300.mName.equals(name) ) {
            return DR2300;
        } else {
            return UNKNOWN;
        }
    }
}
