/*
 * Keeps two stop watches from one factory, one for loading and one for waiting, plus a metrics
 * object passed in or newly created. Each start and stop call goes straight to its watch, and each
 * reported time is that watch's getCumulativeTime value.
 */
package MelvaVo;

import TimeUtilities.StopWatch;
import TimeUtilities.StopWatch.StopWatchFactory;

import com.syrobex.lib.dicomtools.metrics.PixelFileMetrics;
import com.syrobex.lib.dicomtools.metrics.PixelFileMetricsUtilities;

/**
 * Times the loading and the waiting with separate stop watches.
 */

class StopWatchPixelFileMonitor implements PixelFileMonitor {
    private PixelFileMetrics metrics;

    private StopWatch loadTimer;
    private StopWatch waitTimer;

    /**
     * Uses the default stop watch factory and a fresh metrics instance from
     * PixelFileMetricsUtilities.
     */
    public StopWatchPixelFileMonitor() {
        this(StopWatch.DEFAULT_STOP_WATCH_FACTORY, PixelFileMetricsUtilities.newPixelFileMetricsInstance());
    }

    public StopWatchPixelFileMonitor(StopWatchFactory stopWatchFactory, PixelFileMetrics metrics) {
        loadTimer = stopWatchFactory.createStopWatch();
        waitTimer = stopWatchFactory.createStopWatch();
        this.metrics = metrics;
    }

    @Override
    public void startLoadTimer() {
        loadTimer.start();
    }

    @Override
    public void stopLoadTimer() {
        loadTimer.stop();
    }

    @Override
    public void startWaitTimer() {
        waitTimer.start();
    }

    @Override
    public void stopWaitTimer() {
        waitTimer.stop();
    }

    @Override
    public PixelFileMetrics getMetrics() {
        return metrics;
    }

    @Override
    public long getWaitTime() {
        return waitTimer.getCumulativeTime();
    }

    @Override
    public long getLoadTime() {
        return loadTimer.getCumulativeTime();
    }
}
