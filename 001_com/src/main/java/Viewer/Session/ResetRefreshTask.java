/*
 * Runnable that refreshes the session view of the profile manager's ViewerSession; checkProfile
 * queues it after clearing the active profile's category.
 */
package Viewer.Session;

import Viewer.Preferences.PreferenceUtils;

class ResetRefreshTask implements Runnable {

    final RoamingProfileManager profileManager;

    ResetRefreshTask(RoamingProfileManager manager)
    {
        profileManager = manager;
    }

    @Override
    public void run()
    {
        PreferenceUtils.refreshSessionView(profileManager.context);
    }
}
