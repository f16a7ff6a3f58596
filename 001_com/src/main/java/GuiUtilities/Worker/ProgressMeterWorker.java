package GuiUtilities.Worker;

import com.syrobex.lib.guiutilities.progress.ProgressMeter;

/**
 * A worker that reports its progress to a meter, such as a progress dialog; without one set the
 * progress goes nowhere.
 */
public abstract class ProgressMeterWorker implements Worker {

    private volatile ProgressMeter mProgressMeter = ProgressMeter.NULL_PROGRESS_METER;

    public void setProgressMeter(ProgressMeter progressMeter) {
        mProgressMeter = progressMeter == null ? ProgressMeter.NULL_PROGRESS_METER : progressMeter;
    }

    protected ProgressMeter getProgressMeter() {
        return mProgressMeter;
    }
}
