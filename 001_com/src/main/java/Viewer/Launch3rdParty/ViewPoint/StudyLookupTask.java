/*
 * Asks the external ViewPoint application whether a study exists with 3D/4D data, reading and
 * filling the viewer's shared studyCache. ViewPointViewer submits it in the background, and
 * LookupResultHandler receives the Boolean it returns. A cache hit returns without starting a
 * process. A miss runs the application's lookup command for the study UID, waits for it to exit,
 * logs the exit status and caches the outcome.
 */
package Viewer.Launch3rdParty.ViewPoint;

import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.process.CommandLauncher;
import com.syrobex.tools.lib.concurrent.CancellableCallable;
import com.syrobex.tools.lib.concurrent.CancellationException;

class StudyLookupTask implements CancellableCallable {

    final String studyUid;
    final ViewPointViewer viewer;
    /**
     * Volatile so that a cancel made from another thread is seen by the thread running call.
     */
    private volatile boolean cancelled;

    StudyLookupTask(ViewPointViewer viewer, String studyUid) {
        this.viewer = viewer;
        this.studyUid = studyUid;
    }

    @Override
    public Object call() throws Exception {
        // The flag is read only here, so cancel has effect only if it comes before call starts;
        // once the lookup process is launched, it is waited for to the end.
        if (cancelled) {
            throw new CancellationException();
        }
        // Another task may have cached the answer since the viewer checked, so a hit here skips
        // the external process.
        Boolean hasStudy = (Boolean) ViewPointViewer.studyCache.get(studyUid);
        if (hasStudy != null) {
            return hasStudy;
        }

        String[] lookupCommand =
                new String[] { viewer.getSettings().getApplicationPath(), "lookup",
                               "/suid", studyUid };
        Process p = new CommandLauncher(viewer.getDisplayName(), lookupCommand).launch();
        int exitCode = p.waitFor();
        DebugManager.getDefault().printTrace(
                viewer.getDisplayName() + " lookup for study " + studyUid + ": "
                        + VPInterfaceExitStatus.getStatusMessage(exitCode));
        // Only exit code 2 counts as found; for example 1 (study without 3D/4D data) and -1
        // (client not installed) both cache false.
        boolean found = VPInterfaceExitStatus.isSuccessState(exitCode);

        ViewPointViewer.studyCache.add(studyUid, found);
        return found;
    }

    @Override
    public void cancel() {
        cancelled = true;
    }
}
