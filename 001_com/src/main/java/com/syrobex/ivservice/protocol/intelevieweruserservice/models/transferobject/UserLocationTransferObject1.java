/*
 * Carries the session room and phone number of a UserLocation as two plain fields. The copying
 * constructor reads both from a UserLocation, and readResolve builds a new UserLocation from them.
 */
package com.syrobex.ivservice.protocol.intelevieweruserservice.models.transferobject;

import com.syrobex.ivservice.protocol.intelevieweruserservice.models.UserLocation;

/**
 * Carries a UserLocation across the wire.
 */
public class UserLocationTransferObject1 {

    private String mSessionRoom;
    private String mSessionPhoneNumber;

    public UserLocationTransferObject1() {
    }

    /**
     * Throws NullPointerException when userLocation is null.
     */
    public UserLocationTransferObject1(UserLocation userLocation) {
        mSessionRoom = userLocation.getSessionRoom();
        mSessionPhoneNumber = userLocation.getSessionPhoneNumber();
    }

    /**
     * Each call returns a new UserLocation.
     */
    public UserLocation readResolve() {
        UserLocation location = new UserLocation();
        location.setSessionRoom(mSessionRoom);
        location.setSessionPhoneNumber(mSessionPhoneNumber);
        return location;
    }
}
