package GuiUtilities.IdleTracker;

/**
 * A listener interface to be informed of user activity. The <code>userActive()</code> and <code>userIdle()</code> callbacks are only fired on a change of state:
 * a <code>userActive()</code> callback will only fire after a <code>userIdle()</code> has happened and vice versa.
 */
public interface UserIdleListener
{
    /**
     * Called after a period of activity followed by a period of inactivity. This callback fires on the AWT Event dispatch thread.
     */
    public void userIdle();

    /**
     * Called as a result of a mouse or keyboard event after a userIdle(). This callback fires on the AWT Event dispatch thread.
     */
    public void userActive();
}
