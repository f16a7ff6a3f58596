/*
 * Routes the profile panel's save, edit-location and edit-profile requests to
 * ProfileLocationController.
 */
package com.syrobex.viewer.im;

import com.syrobex.lib.process.UrlLauncher;

class ProfileViewListener implements ProfileEditListener
{
    final ProfileLocationController owner;

    ProfileViewListener(ProfileLocationController owner)
    {
        this.owner = owner;
    }

    @Override
    public void saveLocation(String room, String phoneNumber)
    {
        owner.saveLocation(room, phoneNumber);
    }

    @Override
    public void editLocation()
    {
        // Opens the editor with the currently stored values and sets locationApplied, so addToTabs
        // will not prompt afterwards.
        owner.view.editLocation(owner.location.getRoom(), owner.location.getPhoneNumber());
        owner.locationApplied = true;
    }

    @Override
    public void editProfile()
    {
        UrlLauncher updateUrl = owner.createProfileLauncher();
        owner.launchBrowser(updateUrl);
    }
}
