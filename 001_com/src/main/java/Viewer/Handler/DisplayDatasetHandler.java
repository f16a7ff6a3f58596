/*
 * Places a series into a frame at a fixed display index when the DISPLAY-DATASET command arrives.
 * The series is looked up by UID in the session's dataset store. The UID, index and persistent
 * image id are fixed at construction and checked together before they are stored. The target view
 * is whichever view is selected when the action runs.
 */
package Viewer.Handler;

import MelvaVo.DataSet;
import MelvaVo.Localizer;
import MelvaVo.ModalityHolder;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.ViewingGridElementContext;
import Viewer.Imaging.Dataset.PersistentImageIds;
import Viewer.Util.Log;

import com.syrobex.lib.imaging.series.PersistentImageId;

import java.awt.event.ActionEvent;

/**
 * Load a dataset into the specified frame and index.
 */
public class DisplayDatasetHandler extends AbstractActionHandler {

    private final ViewingFrame frame;
    private final String seriesUid;
    private final int displayIndex;
    private final PersistentImageId persistentId;

    public DisplayDatasetHandler(ViewingFrame frame, String seriesUid, int displayIndex,
            PersistentImageId persistentId) {
        PersistentImageIds.checkIdConsistency(seriesUid, displayIndex, persistentId);
        this.frame = frame;
        this.seriesUid = seriesUid;
        this.displayIndex = displayIndex;
        this.persistentId = persistentId;
    }

    @Override
    public void executeAction(ActionEvent e) {
        String cmd = e.getActionCommand();
        // Any other command returns without touching the frame or the store.
        if (!cmd.equals("DISPLAY-DATASET")) {
            return;
        }
        DataSet dataSet = frame.getSession().getDatasetStore().getSeries(seriesUid);
        if (dataSet == null) {
            // A missing series is only logged; no status message is shown and nothing is placed.
            Log.error("Series uid " + seriesUid + " is not in SeriesSet");
        } else {
            try {
                Log.trace("User selected " + ModalityHolder.describeStudy(dataSet.getStudy()) + ", series " + seriesUid
                        + " in Patients menu");
                frame.getStatusBar().showMessage(Localizer.getLocalizedString("DisplayDatasetHandler.LoadingSeries.StatusMessage"));
                frame.placeDataset(dataSet, displayIndex, persistentId,
                        frame.getViewingArea().getSelectedSeriesView().getSelectedView(), ViewingGridElementContext.USER);
            } finally {
                // Runs whether logging, the status message or placement throws, so the view
                // reference on the found series is released on every path through this branch.
                dataSet.removeViewReference();
            }
        }
    }

}
