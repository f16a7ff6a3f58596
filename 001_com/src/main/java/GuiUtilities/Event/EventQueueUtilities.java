/*
 * Helpers that run code on the AWT event dispatch thread, directly when already on it, and checks
 * that assert which thread is running. setRunningFromUnitTest turns both checks off.
 */
package GuiUtilities.Event;

import java.awt.EventQueue;
import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.Callable;

import javax.swing.SwingUtilities;

public class EventQueueUtilities
{
  private static boolean mTestCaseRuntime = false;

  public static void setRunningFromUnitTest(boolean testCaseRuntime)
  {
    mTestCaseRuntime = testCaseRuntime;
  }

  public static void invokeNowOrLater(Runnable runnable)
  {
    if (EventQueue.isDispatchThread())
      runnable.run();
    else
      EventQueue.invokeLater(runnable);
  }

  public static void invokeAndWaitFromAnyThread(Runnable runnable) throws InterruptedException, InvocationTargetException
  {
    if (EventQueue.isDispatchThread())
    {
      try
      {
        runnable.run();
      }
      catch (Exception e)
      {
        // Wrapped so that a failure looks the same as one from EventQueue.invokeAndWait called off
        // the thread. Errors are not caught and pass through unwrapped.
        throw new InvocationTargetException(e);
      }
    }
    else
    {
      EventQueue.invokeAndWait(runnable);
    }
  }

  public static void invokeAndWaitFromAnyThreadNoThrows(Runnable runnable)
  {
    try
    {
      invokeAndWaitFromAnyThread(runnable);
    }
    catch (InterruptedException e)
    {
      // Throwing InterruptedException clears the interrupt flag, so it is restored here before the
      // exception becomes unchecked.
      Thread.currentThread().interrupt();
      throw new IllegalStateException("Unexpected thread interruption", e);
    }
    catch (InvocationTargetException e)
    {
      throw new IllegalStateException("Unexpected execution exception", e);
    }
  }

  /**
   * Must be called off the event thread, since SwingUtilities.invokeAndWait rejects calls made
   * from it.
   */
  public static Object invokeAndWait(final Callable callable) throws InvocationTargetException
  {
    // A one-element array, because the anonymous Runnable cannot assign to a local of this method.
    final Object[] result = new Object[1];
    try
    {
      SwingUtilities.invokeAndWait(new Runnable()
      {
        @Override
        public void run()
        {
          try
          {
            result[0] = callable.call();
          }
          catch (Throwable e)
          {
            throw new RuntimeException(e);
          }
        }
      });
    }
    catch (InterruptedException e1)
    {
      Thread.currentThread().interrupt();
      throw new IllegalStateException("Unexpected Inteerupt Exception");
    }
    catch (InvocationTargetException e)
    {
      // Unwraps two layers: invokeAndWait wraps the RuntimeException thrown above, which wraps
      // what the callable threw. An IOException from call() therefore comes out as the direct
      // cause of the new InvocationTargetException.
      throw new InvocationTargetException(e.getCause().getCause());
    }

    return result[0];
  }


  public static void ensureEventDispatcherThread()
  {
    if (!mTestCaseRuntime && !EventQueue.isDispatchThread())
    {
      throw new IllegalStateException("Must be invoked from the EDT, but was invoked from [" + Thread.currentThread() + "] instead.");
    }
  }

  public static void ensureNotEventDispatcherThread()
  {
    if (!mTestCaseRuntime && EventQueue.isDispatchThread())
    {
      throw new IllegalStateException("Must not be invoked from the EDT");
    }
  }
}
