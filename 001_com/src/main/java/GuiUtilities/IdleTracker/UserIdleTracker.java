/*
 * Detects when keyboard and mouse input stops for a configurable period and notifies registered
 * listeners each time the user switches between idle and active. Input events from an
 * InputEventProvider only record a timestamp, while a one-shot SimpleTimer calls
 * checkLastActivity, which either declares the user idle or re-arms itself for the time still
 * remaining. setUserActive filters out repeated states, so listeners see only real transitions.
 * Swing timer actions and AWT event listeners both run during event dispatch, and timer restarts
 * are posted there with invokeLater.
 */
package GuiUtilities.IdleTracker;

import TimeUtilities.TimeProvider;

import com.syrobex.lib.logging.DebugManager;

import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.Timer;

public class UserIdleTracker
{
    /**
     * Fifteen minutes: 1000 ms × 60 × 15 = 900000 ms.
     */
    private static final int DEFAULT_INACTIVITY_DELAY = 1000 * 60 * 15;

    final TimeProvider mTimeProvider;

    SimpleTimer mTimer;

    /**
     * Time of the latest key or mouse event, taken from mTimeProvider; checkLastActivity subtracts
     * it from the current time.
     */
    long mLastEventTimestamp = 0;
    /**
     * Starts true, so a userIdle must fire before any userActive can.
     */
    boolean mIsUserActive = true;

    private List mListeners = new ArrayList();

    /**
     * Gates only listener notification; mIsUserActive and the timer keep changing while disabled.
     */
    private boolean mEnabled = true;

    int mInactivityDelayMs = DEFAULT_INACTIVITY_DELAY;

    public UserIdleTracker()
    {
        // Uses global AWT key and mouse events and the default time source; the package-private
        // constructor lets another provider and clock be injected.
        this(new AWTInputEventProvider(), TimeProvider.DEFAULT);
    }

    UserIdleTracker(InputEventProvider inputEventProvider, TimeProvider timeProvider)
    {
        mTimeProvider = timeProvider;

        // The timer comes from the overridable createTimer, so a subclass can supply its own
        // SimpleTimer.
        mTimer = createTimer(mInactivityDelayMs, new ActionListener() {

            public void actionPerformed(ActionEvent e)
            {
                checkLastActivity();
            }
        });

        //start the timer
        mTimer.resetTimer(mInactivityDelayMs);

        inputEventProvider.setEventListener(new InputEventListener() {

            public void inputEventReceived()
            {
                // While active, input only records its time and leaves the timer alone;
                // checkLastActivity later works out how much of the delay is left.
                mLastEventTimestamp = mTimeProvider.getCurrentTime();

                if(!mIsUserActive)
                {
                    //if the user was inactive and has become active again
                    setUserActive(true);

                    // Once idle, the one-shot timer is no longer running, so the first input must
                    // restart it with the full delay.
                    mTimer.resetTimer(mInactivityDelayMs);
                }
            }
        });
    }

    protected SimpleTimer createTimer(int initialDelay, ActionListener actionListener)
    {
        return new SwingTimer(initialDelay, actionListener);
    }

    /**
     * @return the current user inactivity delay in milliseconds
     */
    public int getInactivityDelay()
    {
        return mInactivityDelayMs;
    }

    /**
     * Sets the period of user inactivity after which the user is considered idle.
     *
     * @param delay The timeout delay time, in milliseconds.
     */
    public void setInactivityDelay(int delay)
    {
        // Zero or negative values are rejected, and the previous delay is kept.
        if(delay <= 0)
        {
            throw new IllegalArgumentException("User inactivity delay must be a non zero positive number");
        }

        mInactivityDelayMs = delay;
        DebugManager.getDefault().printTrace("    Client side user inactivity timeout set to: " + mInactivityDelayMs + " ms.");

        // Restarts with the full new delay, whatever the age of the last input.
        mTimer.resetTimer(mInactivityDelayMs);
    }

    /**
     * @return true if the tracker is in an enabled state, false otherwise
     */
    public boolean isEnabled()
    {
        return mEnabled;
    }

    /**
     * When disabled, no callbacks will be fired, otherwise the tracker is running normally
     *
     * @param enabled false to disable the UserIdleTracker, true to enable
     */
    public void setEnabled(boolean enabled)
    {
        mEnabled = enabled;
    }

    /**
     * Registers a UserIdleListener to be informed of idle/active events
     *
     * @param listener the UserIdleListener to be notified of events
     */
    public void addUserIdleListener(UserIdleListener listener)
    {
        mListeners.add(listener);
    }

    public void removeUserIdleListener(UserIdleListener listener)
    {
        mListeners.remove(listener);
    }

    public void dispose()
    {
        // The stop is posted to the event dispatch thread, so it runs after events already queued.
        mTimer.stopTimer();
    }

    //fires when keyboard/mouse input follows a period of inactivity
    private void fireUserActiveListeners()
    {
        if(!mEnabled)
        {
            return;
        }

        //iterate over a copy so listeners may remove themselves during the callback
        List listeners = new ArrayList(mListeners);

        for(Iterator iter = listeners.iterator(); iter.hasNext(); )
        {
            UserIdleListener l = (UserIdleListener)iter.next();

            l.userActive();
        }
    }

    private void fireUserIdleListeners()
    {
        if(!mEnabled)
        {
            return;
        }

        //iterate over a copy so listeners may remove themselves during the callback
        List listeners = new ArrayList(mListeners);

        for(Iterator iter = listeners.iterator(); iter.hasNext(); )
        {
            UserIdleListener l = (UserIdleListener)iter.next();

            l.userIdle();
        }
    }

    /**
     * Runs when the timer expires. For example, with a delay of 900000 ms and the last input
     * 600000 ms ago, the user stays active and the timer is re-armed for 300000 ms. At 900000 ms
     * or more the user becomes idle, and the timer is not restarted.
     */
    final void checkLastActivity()
    {
        long timeSinceLastEvent = mTimeProvider.getCurrentTime() - mLastEventTimestamp;

        if(timeSinceLastEvent >= mInactivityDelayMs)
        {
            setUserActive(false);
        }
        else
        {
            // The cast cannot overflow, because this branch is reached only when
            // timeSinceLastEvent is below the int delay.
            int adjustedTimeout = mInactivityDelayMs - (int)timeSinceLastEvent;

            mTimer.resetTimer(adjustedTimeout);

            // Usually does nothing, since the tracker is already active here.
            setUserActive(true);
        }
    }

    final void setUserActive(boolean active)
    {
        // Repeated states return early, which gives the alternating userIdle and userActive order.
        if(mIsUserActive == active)
        {
            return;
        }

        mIsUserActive = active;

        if(active)
        {
            fireUserActiveListeners();
        }
        else
        {
            fireUserIdleListeners();
        }
    }

    /**
     * Forwards every key, mouse, mouse-motion and wheel event in the application to one
     * InputEventListener.
     */
    static class AWTInputEventProvider implements InputEventProvider
    {
        InputEventListener mListener = null;

        public AWTInputEventProvider() {
            registerForAWTInputEvents();

        }

        private void registerForAWTInputEvents()
        {
            // keyboard and mouse events only
            Toolkit.getDefaultToolkit().addAWTEventListener
                    (new AWTEventListener() {
                         public void eventDispatched(AWTEvent event)
                         {
                             if(event == null)
                                 return;

                              // Events that arrive before setEventListener is called are dropped.
                              if(mListener != null)
                                 mListener.inputEventReceived();
                         }
                     },
                     AWTEvent.KEY_EVENT_MASK |
                     AWTEvent.MOUSE_EVENT_MASK |
                     AWTEvent.MOUSE_MOTION_EVENT_MASK |
                     AWTEvent.MOUSE_WHEEL_EVENT_MASK);
        }

        public void setEventListener(InputEventListener listener) {
            this.mListener = listener;
        }
    }

    interface InputEventListener
    {
        public void inputEventReceived();
    }

    interface InputEventProvider
    {
        public void setEventListener(InputEventListener listener);
    }

    interface SimpleTimer
    {
        public void stopTimer();
        public void resetTimer(int timeoutInMilliseconds);
    }

    /**
     * Wraps a non-repeating javax.swing.Timer, so each expiry fires once until resetTimer starts
     * it again.
     */
    static class SwingTimer implements SimpleTimer
    {
        Timer mTimer;

        public SwingTimer(int initialDelay, ActionListener actionListener)
        {
            mTimer = new Timer(initialDelay,actionListener);
            mTimer.setRepeats(false);
        }

        public void resetTimer(final int timeoutInMilliseconds)
        {
            // Stopping before setting the initial delay makes the new timeout count from this
            // moment.
            Runnable runnable = new Runnable()
            {
                public void run()
                {
                    mTimer.stop();
                    mTimer.setInitialDelay(timeoutInMilliseconds);
                    mTimer.start();
                }
            };

            SwingUtilities.invokeLater(runnable);
        }

        public void stopTimer()
        {
            Runnable runnable = new Runnable() {

                public void run()
                {
                    mTimer.stop();
                }
            };

            SwingUtilities.invokeLater(runnable);
        }
    }
}
