/*
 * Handles each tick of the watcher's timer. Once more than timeoutMillis have passed since
 * lastArrivalTime, it disposes the watcher, fails the controller with a SeriesLoadTimeoutException
 * holding an English and a localized text, and cancels the watcher's cancellable. Otherwise it
 * runs the model lookup task on the default thread cache. Example: with a 300000 ms timeout and
 * 60000 ms ticks, the ticks at one to four minutes run lookups, and the first tick past five
 * minutes fails the task.
 */
package Viewer.Load;

import MelvaVo.ViewerLocalization;

import com.syrobex.lib.guiutilities.localization.LocalizedMessage;
import com.syrobex.tools.lib.concurrent.BasicTaskController;
import com.syrobex.tools.lib.concurrent.CallableUtilities;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;

class SeriesTimeoutListener implements ActionListener  {
    
    final long timeoutMillis;

    final String studyUid;

    final BasicTaskController controller;

    final Runnable loadTask;

    final SeriesArrivalWatcher watcher;
    
    final String seriesUid;
    
    SeriesTimeoutListener (SeriesArrivalWatcher watcher, long timeoutMillis, String studyUid, String seriesUid, 
            BasicTaskController controller, Runnable loadTask){
        this.watcher = watcher;
        this.timeoutMillis = timeoutMillis;
        this.studyUid = studyUid;
        this.seriesUid = seriesUid;
        this.controller = controller;
        this.loadTask = loadTask;
    }
    
    @Override
    public void actionPerformed(ActionEvent e) {
        // The test is strictly greater, so a tick that lands exactly at the limit still runs a
        // lookup.
        if (System.currentTimeMillis() - watcher.lastArrivalTime > timeoutMillis) {
            watcher.dispose();
            String msg = MessageFormat.format(
                    "Timeout while waiting for series to arrive: {0} from {1}", studyUid,
                    seriesUid);
            String localMsg = MessageFormat.format(
                    ViewerLocalization
                            .getLocalizedString("AbstractDicomLoaderWorker.TimeoutWaitingForSeries.Error.Message"),
                    studyUid, seriesUid);
            controller.setException(new SeriesLoadTimeoutException(new LocalizedMessage(msg,
                    localMsg)));
            watcher.cancel();
            return;
        }
        
        // The lookup runs on a pooled thread rather than on the Swing timer's event thread, so the
        // storage search does not block it.
        CallableUtilities.getDefaultThreadCache().execute(loadTask);        
    }
}
