/*
 * Immutable pair of room and phone number strings; the controller and the callbacks use a pair of
 * empty strings when nothing is loaded or a call failed.
 */
package com.syrobex.viewer.im;

final class RoomAndPhoneNumber
{
    private final String room;
    private final String phoneNumber;

    RoomAndPhoneNumber(String room, String phoneNumber)
    {
        this.room = room;
        this.phoneNumber = phoneNumber;
    }

    public String getPhoneNumber()
    {
        return phoneNumber;
    }

    public String getRoom()
    {
        return room;
    }
}
