/*
 * Holds the fraction of work done and forwards each change to a single ProgressMeterListener that
 * can be replaced at any time. The fraction is read and written under the object's lock, while the
 * listener lives in an AtomicReference. Until a real listener is set, the model uses the
 * do-nothing NULL_PROGRESS_METER_LISTENER, so updates are never delivered to a null listener.
 */
package GuiUtilities.Dialog;

import com.syrobex.lib.guiutilities.progress.ProgressMeter;

import java.util.concurrent.atomic.AtomicReference;

public class ProgressMeterModel implements ProgressMeter
{
    private Double mFractionDone = 0.0;
    final private AtomicReference mProgressMeterListener = new AtomicReference();

    /**
     * Initialized with a null listener.  Call 
     * setProgressMeterListener() to set a progress meter listener.
     * @see ProgressMeterModel(ProgressMeterListener)
     * @see #setProgressMeterListener(ProgressMeterListener)
     */
    public ProgressMeterModel()
    {
        this(ProgressMeterListener.NULL_PROGRESS_METER_LISTENER);
    }

    /**
     * 
     * @param pProgressMeterListener - Progress meter listener
     */
    public ProgressMeterModel(ProgressMeterListener pProgressMeterListener)
    {
        mProgressMeterListener.set(pProgressMeterListener);
    }

    /**
     * Sets a progress meter listener.
     * @param pProgressMeterListener - Progress meter listener.
     */
    public void setProgressMeterListener(ProgressMeterListener pProgressMeterListener)
    {
        mProgressMeterListener.set(pProgressMeterListener);
    }

    public void resetProgressMeterModel()
    {
        mProgressMeterListener.set(ProgressMeterListener.NULL_PROGRESS_METER_LISTENER);
        // Goes through the private setter, so the reset to 0.0 is not sent to any listener.
        setFractionDone(0.0);
    }

    synchronized
    public double getFractionDone()
    {
        return mFractionDone;
    }

    synchronized
    private void setFractionDone(Double pFractionDone)
    {
        mFractionDone = pFractionDone;
    }

    public void advanceMeter(double inFractionDone)
    {
        // Repeated values are dropped: calling advanceMeter(0.5) twice notifies the listener once.
        // Because the start value is 0.0, an initial advanceMeter(0.0) sends nothing.
        if (Double.valueOf(getFractionDone()).doubleValue() == inFractionDone)
        {
            return;
        }
        setFractionDone(inFractionDone);

        ((ProgressMeterListener)(mProgressMeterListener.get()))
        .handleAdvanceMeter(inFractionDone);
    }
}
