/*
 * The ways a load request can place series; toString prefixes the enum's class name before name().
 */
package com.syrobex.viewer.mainframe.load;

public enum LoadRequestType {
    LOAD_IN_CURRENT,

    LOAD_IN_NEW,

    ADD_TO_CURRENT,
    
    FILL_LAYOUT,
    
    LOAD_IN_PRIMARY,
    
    LOAD_IN_SECONDARY;
    
    @Override
    public String toString() {
        return getClass().getName() + ": " + name();
    }
}
