/*
 * Listens for stored-instance events and completes a waiting task when one of them matches the
 * expected series. Events that are not SopInstanceEvents are ignored. On a match, the watcher is
 * disposed first and then the task controller receives the load tracker as its result.
 */
package Viewer.Load;

import GuiUtilities.Event.EventListener;

import com.syrobex.tools.lib.concurrent.BasicTaskController;
import com.syrobex.viewer.dicomstorage.event.SopInstanceEvent;

import java.util.EventObject;

class SeriesArrivalListener implements EventListener {

    final String studyUid;

    final String seriesUid;

    final BasicTaskController taskController;

    final DicomLoadTracker result;

    final SeriesArrivalWatcher watcher;

    SeriesArrivalListener(SeriesArrivalWatcher watcher, String studyUid, String seriesUid,
            BasicTaskController taskController, DicomLoadTracker result) {
        this.watcher = watcher;
        this.studyUid = studyUid;
        this.seriesUid = seriesUid;
        this.taskController = taskController;
        this.result = result;
    }

    @Override
    public void eventReceived(EventObject event) {
        if (!(event instanceof SopInstanceEvent)) {
            return;
        }
        SopInstanceEvent sopInstanceEvent = (SopInstanceEvent) event;
        // SeriesArrivalWatcher fills the two fields crosswise, so this compares the event's series
        // UID with the key's series UID and the event's study UID with the key's study UID.
        if (sopInstanceEvent.getSeriesInstanceUid().equals(studyUid) && sopInstanceEvent.getStudyInstanceUid().equals(seriesUid)) {
            watcher.dispose();
            taskController.setResult(result);
        }
    }
}
