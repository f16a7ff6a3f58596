/*
 * Runs once the case switch completes and calls removeViewReference on each loaded series,
 * balancing the addViewReference that SeriesLoadCollector made when that series arrived.
 */
package MelvaVo;

import Viewer.TeachingFile.CompletionCallback;

import java.util.Iterator;
import java.util.List;

class LoadCompletion implements CompletionCallback {
    final List loadedSeries;
    final SeriesLoadCollector collector;

    LoadCompletion(SeriesLoadCollector collector, List loadedSeries) {
        this.collector = collector;
        this.loadedSeries = loadedSeries;
    }

    public void onComplete() {
        for (Iterator i = loadedSeries.iterator(); i.hasNext();) {
            Series2 ds = (Series2) i.next();
            ds.removeViewReference();
        }
    }
}
