package com.syrobex.viewer.im;

/**
 * Immutable pair of room and phone. Null values are not checked.
 */
final class UserLocation2
{
    private final String room;
    private final String phoneNumber;

    UserLocation2(String room, String phoneNumber)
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
