/*
 * Receives the outcome of LoadLocationTask for ProfileLocationController. A result is cast to
 * RoomAndPhoneNumber and applied to the controller's view before the listener hears onLoaded. An
 * exception applies an empty room and phone, logs the error and reports onFailed. handleFinally
 * re-enables the profile menu and sets the loaded flag that addToTabs checks before prompting.
 */
package com.syrobex.viewer.im;

import com.syrobex.lib.logging.DebugManager;
import com.syrobex.tools.lib.concurrent.CallAdapter;

class LoadLocationCallback extends CallAdapter
{
    final ProfileLoadListener listener;
    final ProfileLocationController owner;

    LoadLocationCallback(ProfileLocationController owner, ProfileLoadListener listener)
    {
        this.owner = owner;
        this.listener = listener;
    }

    public void onLocationLoaded(RoomAndPhoneNumber location)
    {
        owner.applyLocation(location);
        listener.onLoaded();
    }

    @Override
    public void handleException(Exception e)
    {
        owner.applyLocation(new RoomAndPhoneNumber("", ""));
        DebugManager.getDefault().printException("Failed to load Workstation information.", e);
        listener.onFailed();
    }

    @Override
    public void handleFinally()
    {
        owner.view.setMenuEnabled(true);
        // compareAndSet(false, true) leaves the flag true if it already was, so the end state is
        // true either way.
        owner.loaded.compareAndSet(false, true);
    }

    @Override
    public void handleSuccess(Object value)
    {
        onLocationLoaded((RoomAndPhoneNumber) value);
    }
}
