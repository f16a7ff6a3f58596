package GuiUtilities.Dialog;

public interface ProgressMeterListener
{
    /**
     * A do-nothing listener, so models never have to check the listener for null.
     */
    public static final ProgressMeterListener NULL_PROGRESS_METER_LISTENER =
    new ProgressMeterListener()
    {
        public void handleAdvanceMeter(double inFractionDone)
        {
            //nothing
        }
    };
    
	/**
	 * Sent when the fraction done changes.<br>
	 * <b>Remark:</b><br>
	 * Do not assume the followings:<br> 
	 *     * That the values are sent in ascending order.<br>
	 *     * That total value of 1.0 will be sent.<br>
	 *     * That all values between 0.0 and 1.0 will be sent.<br>
	 */
    public void handleAdvanceMeter(double inFractionDone);
}
