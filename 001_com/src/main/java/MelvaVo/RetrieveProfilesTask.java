/*
 * Fetches all profiles for the category panel in the background while setting the reporter's
 * status text and progress.
 */
package MelvaVo;

class RetrieveProfilesTask extends TaskCallableBase
{
    final ProfileCategoryPanel panel;

    RetrieveProfilesTask(final ProfileCategoryPanel panel_)
    {
        panel = panel_;
    }

    @Override
    public Object call() throws Exception
    {
        try
        {
            Viewer.Util.Log.trace("Retrieving profile list");
            getReporter().finish();
            getReporter().setStatusText("Retrieving profile list");
            getReporter().setProgress(10);
            return panel.profileSource.getAllProfiles();
        }
        finally
        {
            // Kept in finally so start() runs even when getAllProfiles throws.
            getReporter().start();
        }
    }
}
