/*
 * Receives the outcome of SaveLocationTask. A RoomAndPhoneNumber result is applied to the
 * controller and logged. An exception blanks the shown location and logs the error. handleFinally
 * re-enables the menu that saveLocation disabled; unlike the load callback, it does not touch the
 * loaded flag or any listener.
 */
package com.syrobex.viewer.im;

import com.syrobex.lib.logging.DebugManager;
import com.syrobex.tools.lib.concurrent.CallAdapter;

class SaveLocationCallback extends CallAdapter
{
    final ProfileLocationController owner;

    SaveLocationCallback(ProfileLocationController owner)
    {
        this.owner = owner;
    }

    public void onLocationSaved(RoomAndPhoneNumber location)
    {
        owner.applyLocation(location);
        DebugManager.getDefault().printTrace("Successfully saved workstation information");
    }

    @Override
    public void handleException(Exception e)
    {

        owner.applyLocation(new RoomAndPhoneNumber("", ""));
        DebugManager.getDefault().printException("Failed to save the workstation information on the WorklistConfig", e);
    }

    @Override
    public void handleFinally()
    {
        owner.view.setMenuEnabled(true);
    }

    @Override
    public void handleSuccess(Object value)
    {
        onLocationSaved((RoomAndPhoneNumber) value);
    }
}
