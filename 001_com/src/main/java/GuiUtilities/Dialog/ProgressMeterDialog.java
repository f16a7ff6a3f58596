/*
 * Turns the progress window into a determinate 0–100 percent meter labelled with the action
 * message. Progress arrives through advanceMeter, which posts the bar update through
 * EventQueueUtilities. Cancellation is linked to a WorkerController that may be attached before or
 * after the user presses Cancel.
 */
package GuiUtilities.Dialog;

import GuiUtilities.Event.EventQueueUtilities;
import GuiUtilities.Worker.WorkerController;

import com.syrobex.lib.guiutilities.progress.ProgressMeter;

import java.awt.Window;

import javax.swing.ImageIcon;
import javax.swing.JProgressBar;

public class ProgressMeterDialog extends ProgressDialog implements ProgressMeter
{
    JProgressBar mProgressBar;
    private WorkerController mController;
	private boolean isCancelled;
	private String mActionMessage;

    public ProgressMeterDialog(Window inParent, ImageIcon inIcon, String inActionMessage)
    {
        super(inParent, inIcon, inActionMessage);
    }

    protected JProgressBar createProgressBar(String inActionMessage)
    {
    	// This runs inside the superclass constructor, so these fields must stay without
    	// initializers, or the values set here would be overwritten once the superclass
    	// constructor finishes.
    	mActionMessage = inActionMessage;
        JProgressBar progressBar = new JProgressBar();
        progressBar.setEnabled(true);
        progressBar.setStringPainted(true);
        progressBar.setIndeterminate(false);
        progressBar.setBorderPainted(true);
        progressBar.setMaximum(100);
        progressBar.setMinimum(0);
        progressBar.setString(getProgressString( 0));
        progressBar.setValue(0);

        mProgressBar = progressBar;
        return progressBar;
    }
    
    protected String getProgressString(int inPercentage)
    {
    	return mActionMessage + " ("+ inPercentage + "%)";
    }
    
    public void setCancellable( WorkerController inController)
	{
		mController = inController;
		// A Cancel press that came before any controller was attached is replayed here, so the
		// worker is cancelled as soon as it is attached.
		if(isCancelled)
		{
			mController.cancel();
		}
	}
    
    protected void cancel()
    {
    	isCancelled = true;
    	if( mController != null)
    	{
    		mController.cancel();
    	}
    }

	public void advanceMeter(
    final double inFractionDone)
    {
        EventQueueUtilities.invokeNowOrLater(new Runnable()
        {
            public void run()
            {
                // The fraction is truncated to a whole percent, so 0.456 becomes 45, and 1.0
                // becomes 100.
                int percentage = (int)(inFractionDone*100);
                mProgressBar.setValue( percentage);
                mProgressBar.setString( getProgressString( percentage));
            }
        });
    }

}
