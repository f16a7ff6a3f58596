/*
 * Implements every PixelFileMonitor method as a no-op: the timer calls do nothing, both times are
 * always 0, and getMetrics always returns PixelFileMetrics.NULL_METRICS.
 */
package MelvaVo;

import com.syrobex.lib.dicomtools.metrics.PixelFileMetrics;

/**
 * A monitor that records nothing, used to avoid null checks.
 */

final class NullPixelFileMonitor implements PixelFileMonitor {
    @Override
    public PixelFileMetrics getMetrics() {
        return PixelFileMetrics.NULL_METRICS;
    }

    @Override
    public void stopLoadTimer() {
    }

    @Override
    public void startLoadTimer() {
    }

    @Override
    public void stopWaitTimer() {
    }

    @Override
    public void startWaitTimer() {
    }

    @Override
    public long getWaitTime() {
        return 0;
    }

    @Override
    public long getLoadTime() {
        return 0;
    }
}
