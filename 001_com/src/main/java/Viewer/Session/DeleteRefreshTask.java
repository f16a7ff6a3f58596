/*
 * Runnable that, when run, refreshes the session view of the ViewerSession held by the given
 * RoamingProfileManager.
 */
package Viewer.Session;

import Viewer.Preferences.PreferenceUtils;

class DeleteRefreshTask implements Runnable
{
    final RoamingProfileManager profileManager;

    DeleteRefreshTask(RoamingProfileManager manager)
    {
        profileManager = manager;
    }

    @Override
    public void run()
    {
        PreferenceUtils.refreshSessionView(profileManager.context);
    }

}
