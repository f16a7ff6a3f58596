package com.syrobex.ivservice.protocol.intelevieweruserservice.models;

/**
 * The room and phone number a user gave for the current session.
 */
public class UserLocation {

    private String mSessionRoom;
    private String mSessionPhoneNumber;

    public String getSessionRoom() {
        return mSessionRoom;
    }

    public void setSessionRoom(String sessionRoom) {
        mSessionRoom = sessionRoom;
    }

    public String getSessionPhoneNumber() {
        return mSessionPhoneNumber;
    }

    public void setSessionPhoneNumber(String sessionPhoneNumber) {
        mSessionPhoneNumber = sessionPhoneNumber;
    }
}
