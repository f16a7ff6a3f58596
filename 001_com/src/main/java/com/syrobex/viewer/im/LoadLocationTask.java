/*
 * Callable that reads the room and phone number stored in WorkstationPreferences, sends them to
 * the user service as the session location for userId, and returns them as a RoomAndPhoneNumber.
 * The connection comes from owner.connectUserService, so the controller decides how the service is
 * created. The result or exception goes to LoadLocationCallback.
 */
package com.syrobex.viewer.im;

import com.syrobex.ivservice.protocol.intelevieweruserservice.MelvaVoUserService1;
import com.syrobex.ivservice.protocol.intelevieweruserservice.models.UserLocation;
import com.syrobex.viewer.dicomstorage.WorkstationPreferences;

import java.net.URL;
import java.util.concurrent.Callable;

class LoadLocationTask implements Callable
{
    final URL serverUrl;
    final String userId;
    final String sessionId;
    final ProfileLocationController owner;

    LoadLocationTask(ProfileLocationController owner, URL serverUrl, String userId, String sessionId)
    {
        this.owner = owner;
        this.serverUrl = serverUrl;
        this.userId = userId;
        this.sessionId = sessionId;
    }

    public RoomAndPhoneNumber loadLocation()
            throws Exception
    {
        WorkstationPreferences preferences = WorkstationPreferences.getInstance();

        // A failure here or in setUserLocation propagates out of call, so the callback's exception
        // path shows an empty room and phone.
        MelvaVoUserService1 service = owner.connectUserService(serverUrl, userId, sessionId);
        UserLocation location = new UserLocation();
        location.setSessionPhoneNumber(preferences.getLocationPhoneNumber());
        location.setSessionRoom(preferences.getLocation());
        service.setUserLocation(userId, location);

        return new RoomAndPhoneNumber(preferences.getLocation(), preferences.getLocationPhoneNumber());
    }

    @Override
    public Object call() throws Exception
    {
        return loadLocation();
    }
}
