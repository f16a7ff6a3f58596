package GuiUtilities.Event;

import com.google.common.base.Preconditions;
import com.google.common.base.Throwables;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.logging.DebugUtilities;

import java.awt.AWTEvent;
import java.awt.EventQueue;
import java.awt.Toolkit;

/**
 * Very thin subclass of {@link EventQueue} that, depending on how it's used, gives the possibility of intercepting
 * the dispatching of {@link AWTEvent} instances. In particular, events dispatched while another event is being
 * dispatched will not be reported to the {@link EventQueueInterceptor}.
 * <p>
 * To guarantee that the reporting of intercepted events is correct, it is important that this event queue be installed
 * before the EDT is started, since there is no way of knowing whether we're already dispatching an event. There is
 * another race condition, although it's probably more subtle. Since swing (and the Java framework in general) isn't
 * thread-safe, it's important that the {@link #getNextEvent()} and {@link #dispatchEvent(AWTEvent)} always get called
 * by the same thread.
 * <p>
 * Also note that the interceptor must be serialized to the EDT, since we're executing from it. Within the interceptor
 * callbacks it's possible to assume that {@link SwingUtilities#isEventDispatchThread()} returns <code>true</code>.
 */
public class InterceptableEventQueue extends EventQueue
{
  /**
   * Pushes a new {@link InterceptableEventQueue} onto the system {@link EventQueue} stack, making it the
   * active dispatcher.
   * Only call this method once, in particular only once in the entire application.
   *
   * @param interceptor the interceptor notified of dispatched events
   * @see EventQueue#push(EventQueue)
   *
   * @return An instance of the installed {@link InterceptableEventQueue}
   */
  public static InterceptableEventQueue install(EventQueueInterceptor interceptor)
  {
    if (isInstalled())
    {
      // Only install once.
      return (InterceptableEventQueue)Toolkit.getDefaultToolkit().getSystemEventQueue();
    }
    InterceptableEventQueue interceptableEventQueue = new InterceptableEventQueue(interceptor);
    Toolkit.getDefaultToolkit().getSystemEventQueue().push(interceptableEventQueue);
    DebugUtilities.printTrace("Custom event queue installed with interceptor: " + interceptor);
    return interceptableEventQueue;
  }

  /**
   * @return <code>true</code> if {@link #install(EventQueueInterceptor)} has been called, <code>false</code> otherwise.
   */
  public static boolean isInstalled()
  {
    EventQueue systemEventQueue = Toolkit.getDefaultToolkit().getSystemEventQueue();
    return systemEventQueue instanceof InterceptableEventQueue;
  }

  private final EventQueueInterceptor mInterceptor;
  /**
   * Number of dispatchEvent calls currently nested on this queue; 0 means no event is being
   * dispatched.
   */
  private long mRecursionLevel;
  private boolean mMainEventPump = true;

  public InterceptableEventQueue(EventQueueInterceptor interceptor)
  {
    mInterceptor = Preconditions.checkNotNull(interceptor);
  }

  @Override
  public AWTEvent getNextEvent() throws InterruptedException
  {
    // After the call to getNextEvent, we will dispatch the event.
    // While dispatching the event, if user code calls getNextEvent, it will be recursive
    // So if we have no recursion at this point, we are pumping the main event pump.
    mMainEventPump = mRecursionLevel == 0;
    return super.getNextEvent();
  }

  @Override
  protected void dispatchEvent(AWTEvent event)
  {
    try
    {
      // Raises the recursion level in every case, even if the interceptor throws, so it is always
      // matched by the decrease in dispatchSucceeded or dispatchFailed.
      beforeDispatch(event);
      super.dispatchEvent(event);
      dispatchSucceeded(event);
    }
    catch (Throwable e)
    {
      // Catches every throwable from the dispatch, so exceptions never reach the base queue's own
      // handling.
      dispatchFailed(event, e);
    }
    finally
    {
      // Runs after the level was lowered, so only the outermost event reports its end.
      dispatchEnded(event);
    }

  }

  private void beforeDispatch(AWTEvent event)
  {
    try
    {
      if (mRecursionLevel == 0)
      {
        mInterceptor.beforeDispatch(event);
      }
    }
    catch (Throwable e)
    {
      // Swallow
      swallowInterceptorException(e);
    }
    finally
    {
      // In finally so the later decrease always has a matching increase.
      increaseRecursionLevel();
    }
  }

  private void dispatchSucceeded(AWTEvent event)
  {
    decreaseRecursionLevel();
    if (mRecursionLevel != 0)
    {
      return;
    }
    try
    {
      mInterceptor.dispatchSucceeded(event, mMainEventPump);
    }
    catch (Throwable e)
    {
      // Swallow
      swallowInterceptorException(e);
    }
  }

  private void dispatchFailed(AWTEvent event, Throwable e)
  {
    decreaseRecursionLevel();
    if (mRecursionLevel != 0)
    {
      // Error was sub-level - don't notify the interceptor.
      // just log the error
      DebugManager.getDefault().printException("Unhandled error on EDT", e);
      return;
    }
    try
    {
      mInterceptor.dispatchFailed(event, e);
    }
    catch (Throwable ex)
    {
      // Swallow
      swallowInterceptorException(ex);
    }
  }

  private void dispatchEnded(AWTEvent event)
  {
    // The level is already decreased, so 0 here means the outermost dispatch is ending.
    if (mRecursionLevel != 0)
    {
      return;
    }
    try
    {
      mInterceptor.dispatchEnded(event);
    }
    catch (Throwable e)
    {
      // Swallow
      swallowInterceptorException(e);
    }
  }

  private static void swallowInterceptorException(Throwable e)
  {
    // Errors still propagate; any other interceptor failure is only logged so it cannot break
    // event dispatch.
    Throwables.propagateIfInstanceOf(e, Error.class);
    DebugUtilities.printException("EDT Profiler Warning: problem occured during event interception on the EDT ", e);
  }

  private void decreaseRecursionLevel()
  {
    mRecursionLevel--;
    // A negative level would mean a decrease without a matching increase.
    Preconditions.checkState(mRecursionLevel >= 0, "Recursion is now: " + mRecursionLevel);
  }

  private void increaseRecursionLevel()
  {
    mRecursionLevel++;
  }

  @Override
  public String toString()
  {
    return getClass().getSimpleName() + " with interceptor " + mInterceptor;
  }
}
