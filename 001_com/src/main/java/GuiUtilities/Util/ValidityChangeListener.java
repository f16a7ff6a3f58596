package GuiUtilities.Util;

/**
 * Notified when the validity of an object changes, so that the state
 * being valid again (or not) can be reacted to immediately.
 * <p>
 * All validity-changed notifications are to be sent on the event dispatch thread.
 */
public interface ValidityChangeListener
{
    public void validityChanged(Object target, boolean isValid);

    /**
     * Listener that ignores every event, for callers that don't need validity notifications.
     */
    public static final ValidityChangeListener NULL_INSTANCE = new ValidityChangeListener()
    {
        public void validityChanged(Object target, boolean isValid)
        {
            // do nothing
        }
    };
}
