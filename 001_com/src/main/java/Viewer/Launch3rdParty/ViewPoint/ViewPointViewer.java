/*
 * Supplies the ViewPoint menu and toolbar action, decides for each series view whether it applies,
 * and launches ViewPointProcess for the chosen study. The action applies only with a valid
 * application path and a non-empty ultrasound study that ViewPoint reports as holding 3D/4D data.
 * That answer comes from the static studyCache when present. Otherwise a StudyLookupTask is
 * started on lookupExecutor and isApplicable returns false for now. LookupResultHandler later
 * delivers the result on the event thread through updateEnabled. Each new check cancels the lookup
 * recorded before it.
 */
package Viewer.Launch3rdParty.ViewPoint;

import DataStructures.GenericCache;

import MelvaVo.ExternalViewerSettings;
import MelvaVo.ViewerIconLoader;
import MelvaVo.LaunchTask;
import MelvaVo.SettingsLaunchHandler;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Imaging.Dataset.ImageDataset;

import com.syrobex.lib.dicomtools.Modality;
import com.syrobex.tools.lib.concurrent.BoundedExecutor;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Executor;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.tools.lib.concurrent.TaskController;

import javax.swing.ImageIcon;

public class ViewPointViewer extends SettingsLaunchHandler {

    private static final String PRODUCT_NAME = "ViewPoint";
    private static final String LAUNCH_ACTION = "LAUNCH-EXTERNAL-VIEWER-" + PRODUCT_NAME;

    private static final String DISPLAY_COMMAND = "display";
    private static final String LOOKUP_COMMAND = "lookup";
    private static final String SUID_FLAG = "/suid";

    /**
     * 1000 * 60 * 10 = 600,000 ms, or ten minutes, passed to the cache.
     */
    private static final int CACHE_TIMEOUT_MS = 1000 * 60 * 10;

    /**
     * Static, so every viewer instance and each StudyLookupTask read and write the same study UID
     * to Boolean entries.
     */
    static final GenericCache studyCache = new GenericCache(CACHE_TIMEOUT_MS);

    /**
     * Static, so lookups from all viewer instances share one executor, created with bound 1.
     */
    private static final Executor lookupExecutor = new BoundedExecutor(1, CallableUtilities.getDefaultThreadCache());

    /**
     * Controller of the most recently started lookup, kept so that the next isApplicable call can
     * cancel it.
     */
    private TaskController pendingLookup;

    public ViewPointViewer(ExternalViewerSettings settings, ViewingFrame frame) {
        super(frame, settings);
    }

    @Override
    protected String getActionId() {
        return LAUNCH_ACTION;
    }

    @Override
    protected LaunchTask createLaunchAction(ImageDataset study) {
        return new ViewPointProcess(this, getFrame(), study);
    }

    @Override
    public boolean supportsToolBar() {
        return true;
    }

    @Override
    protected String getDisplayName() {
        return PRODUCT_NAME;
    }

    @Override
    protected ImageIcon getIcon() {
        return ViewerIconLoader.loadIcon(PRODUCT_NAME + ".png");
    }

    @Override
    protected boolean isVisibleInMenu() {
        return getSettings().isPathValid();
    }

    @Override
    protected boolean isApplicable(SeriesView seriesView) {

        // A lookup started for an earlier view is no longer wanted once another view is checked.
        if (pendingLookup != null) {
            pendingLookup.cancel();
        }

        ImageDataset study = seriesView.getDataset();

        // Only non-empty ultrasound studies are looked up in ViewPoint.
        boolean isUltrasound = !study.isEmpty() && study.getModality() == Modality.US;
        // Without a valid application path, no lookup is started at all.
        if (!isUltrasound || !isVisibleInMenu()) {
            return false;
        }
        else {
            return lookupCachedStudy(study);
        }
    }

    private boolean lookupCachedStudy(ImageDataset study) {
        String studyUid = study.getSeriesHeader().getStudyInstanceUid();

        Boolean isApplicable = (Boolean) (studyCache.get(studyUid));
        // A miss returns false at once, so the caller does not wait; the action is enabled later
        // if the lookup finds the study.
        if (isApplicable == null) {
            startLookup(studyUid);
            return false;
        }
        else {
            return isApplicable.booleanValue();
        }
    }

    // Runs the lookup in the background; the result is cached and reported on the event thread.
    private void startLookup(String studyUid) {
        pendingLookup =
                CallableUtilities.execute(new StudyLookupTask(this, studyUid),
                        new LookupResultHandler(this), Invoker.EVENT_THREAD_INVOKER, lookupExecutor);
    }

}
