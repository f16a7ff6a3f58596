/*
 * A TaskRunner that also holds the profile source; runRefresh passes the status message, the
 * caller's before task, a RefreshProfilesTask reading that source, and the after callback to
 * runTask.
 */
package MelvaVo;

public class ProfileRefreshController extends TaskRunner
{
    final ProfileAccessor profileSource;

    public ProfileRefreshController(final ProfileAccessor profileSource_, final ProgressReporter reporter_)
    {
        super(reporter_);
        profileSource = profileSource_;
    }

    public void runRefresh(final String message, final TaskCallableBase before, final TemplateResultCallback after)
    {
        super.runTask(message, before, new RefreshProfilesTask(this), after);
    }
}
