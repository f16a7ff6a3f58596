/*
 * Loads inspectors for one series on an executor thread for DatasetInspectorManager.prefetch. A
 * shared cancelled flag lets an interrupted prefetch skip tasks that have not started yet.
 */
package MelvaVo;

import com.syrobex.viewer.datasource.AbstractSeries;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

class InspectorLoadTask implements Runnable {
    final AtomicBoolean cancelled;
    final Series2 series;
    final AbstractSeries source;
    final CountDownLatch latch;
    final DatasetInspectorManager manager;

    InspectorLoadTask(DatasetInspectorManager manager, AtomicBoolean cancelled, Series2 series, AbstractSeries source, CountDownLatch latch) {
        this.manager = manager;
        this.cancelled = cancelled;
        this.series = series;
        this.source = source;
        this.latch = latch;
    }

    @Override
    public void run() {
        try {
            if(cancelled.get())
                return;
            manager.loadInspectors(series, source);
        } finally {
            // Counting down in finally keeps prefetch's latch accurate when the task is skipped or
            // loadInspectors throws, so the wait does not run to its timeout for that series.
            latch.countDown();
        }
        return;
    }
}
