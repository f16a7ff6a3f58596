/*
 * Callable that stores a new room and phone number in WorkstationPreferences, sends them to the
 * user service as the session location for userId, then saves the preferences and returns the
 * pair. ProfileLocationController.saveLocation runs it, and the result or exception goes to
 * SaveLocationCallback.
 */
package com.syrobex.viewer.im;

import com.syrobex.ivservice.protocol.intelevieweruserservice.MelvaVoUserService1;
import com.syrobex.ivservice.protocol.intelevieweruserservice.models.UserLocation;
import com.syrobex.viewer.dicomstorage.WorkstationPreferences;

import java.net.URL;
import java.util.concurrent.Callable;

class SaveLocationTask implements Callable
{
    final String room;
    final String phoneNumber;
    final URL serverUrl;
    final String userId;
    final String sessionId;
    final ProfileLocationController owner;

    SaveLocationTask(ProfileLocationController owner, String room, String phoneNumber, URL serverUrl, String userId, String sessionId)
    {
        this.owner = owner;
        this.room = room;
        this.phoneNumber = phoneNumber;
        this.serverUrl = serverUrl;
        this.userId = userId;
        this.sessionId = sessionId;
    }

    public RoomAndPhoneNumber saveLocation()
            throws Exception
    {
        WorkstationPreferences preferences = WorkstationPreferences.getInstance();
        // The in-memory preferences are updated before the service call, but save runs only after
        // setUserLocation returns. If the connection or the call throws, save is skipped and the
        // exception reaches the callback.
        preferences.setLocation(room);
        preferences.setLocationPhoneNumber(phoneNumber);

        MelvaVoUserService1 service = owner.connectUserService(serverUrl, userId, sessionId);
        UserLocation userLocation = new UserLocation();
        userLocation.setSessionPhoneNumber(phoneNumber);
        userLocation.setSessionRoom(room);
        service.setUserLocation(userId, userLocation);

        preferences.save();

        return new RoomAndPhoneNumber(room, phoneNumber);
    }

    @Override
    public Object call() throws Exception
    {
        return saveLocation();
    }
}
