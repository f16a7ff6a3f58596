package GuiUtilities.Event;

import com.google.common.base.Preconditions;
import com.syrobex.lib.logging.DebugManager;

import javax.swing.SwingUtilities;

/**
 * Keeps a counter of how many times the {@link Runnable} has been invoked. When first invoked, a new
 * {@link Runnable} will be scheduled with {@link SwingUtilities#invokeLater(Runnable)} on the parameter passed
 * to the constructor. If the {@link EventQueueInvocationCoalescer} is invoked before the scheduled runnable has run,
 * subsequent invocations will merely add to the existing counter. Once the scheduled {@link Runnable} runs,
 * the counter is reset.
 */
public class EventQueueInvocationCoalescer
{
  /**
   * A task scheduled by invoke runs at most once per batch; invocations made before it runs only
   * raise the count, which is reset just before mRunnable runs.
   */
  final Runnable mRunnable;
  int mInvocationCount = 0;
  boolean mClosed = false;

  public EventQueueInvocationCoalescer(Runnable runnable)
  {
    mRunnable = runnable;
  }

  public void invoke()
  {
    EventQueueUtilities.ensureEventDispatcherThread();

    Preconditions.checkState(!mClosed, "Attempting to invoke after the coalescer has been closed.");

    mInvocationCount++;
    // Only the first invocation of a batch schedules, so a burst of N calls before the task runs
    // gives one run reporting N.
    if (mInvocationCount <= 1)
    {
      scheduleRunnable();
    }
  }

  private void scheduleRunnable()
  {
    SwingUtilities.invokeLater(new Runnable()
    {
      @Override
      public void run()
      {
        if (mClosed)
        {
          // Just ignore all invocations if closed.
          return;
        }

        printDebug(String.format("Invoking [%s] (%d invocations coalesced)", mRunnable, mInvocationCount));
        // Reset before running, so an invoke made from inside mRunnable starts a new batch and
        // schedules again.
        mInvocationCount = 0;

        mRunnable.run();
      }
    });
  }

  static void printDebug(String string)
  {
    DebugManager.getDefault().printDebug(EventQueueInvocationCoalescer.class.getSimpleName() + ": " + string);
  }

  /**
   * Close this instance, effectively making all previous/future pending invocations no-ops.
   */
  public void close()
  {
    EventQueueUtilities.ensureEventDispatcherThread();

    mClosed = true;
  }

}
