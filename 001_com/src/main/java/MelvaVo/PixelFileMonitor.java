package MelvaVo;

import com.syrobex.lib.dicomtools.metrics.PixelFileMetrics;

/**
 * Times the loading of pixel data and the waiting on image buffers done by DicomCacheFile,
 * and provides the metrics collected while doing so.
 */

public interface PixelFileMonitor {
    /**
     * Shared instance for callers that need no timing.
     */
    PixelFileMonitor NULL_MONITOR = new NullPixelFileMonitor();

    void startLoadTimer();

    void stopLoadTimer();

    void startWaitTimer();

    void stopWaitTimer();

    long getWaitTime();

    long getLoadTime();

    PixelFileMetrics getMetrics();
}
