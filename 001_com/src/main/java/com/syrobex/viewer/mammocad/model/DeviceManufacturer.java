/*
 * Maps a manufacturer string to an enum constant, matching case-insensitively and falling back to
 * UNKNOWN.
 */
package com.syrobex.viewer.mammocad.model;

import java.util.HashMap;
import java.util.Map;

public enum DeviceManufacturer {
    UNKNOWN("Unknown"), R2_Technology("R2 Technology, Inc."), iCAD("iCAD, Inc."), Siemens("SIEMENS") ;
    
    private final String idString;
    /**
     * Created lazily in register because each constant's constructor runs before static field
     * initializers. An initializer on this field would replace the map after the constants had
     * filled it.
     */
    private static Map registry;
    
    DeviceManufacturer( String idString) {
        this.idString = idString;
        register(this);
    }
    
    public String getIdString() {
        return this.idString;
    }
    
    public static DeviceManufacturer lookup(String idString) {
        // Both sides are upper-cased, so "siemens" finds Siemens and any unmatched string gives
        // UNKNOWN. A null idString throws NullPointerException.
        DeviceManufacturer device = (DeviceManufacturer) registry.get(idString.toUpperCase());
        return (device != null) ? device : DeviceManufacturer.UNKNOWN;
    }
    
    private static void register(DeviceManufacturer device) {
        if (registry == null) {
            registry = new HashMap();
        }
        registry.put(device.getIdString().toUpperCase(), device);
    }
    
}
