/*
 * Background task that logs a trace line and returns every profile from the controller's profile
 * source; any exception from the fetch propagates to the runner.
 */
package MelvaVo;

class RefreshProfilesTask extends TaskCallableBase
{
    final ProfileRefreshController refreshController;

    RefreshProfilesTask(final ProfileRefreshController refreshController_)
    {
        refreshController = refreshController_;
    }

    @Override
    public Object call() throws Exception
    {
        Viewer.Util.Log.trace("Refreshing profile list");
        return refreshController.profileSource.getAllProfiles();
    }
}
