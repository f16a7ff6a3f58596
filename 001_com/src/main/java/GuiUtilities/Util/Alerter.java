package GuiUtilities.Util;

/**
 * Something that can alert the user.
 */
public interface Alerter
{
    /**
     * Alerts the user.
     */
    public void alert();
}
