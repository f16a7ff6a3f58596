/*
 * Keeps listeners per event class and delivers fired events to them on the event dispatch thread.
 * fireEvent records the caller's stack, then on the event thread puts a work entry on a queue
 * shared by all dispatchers and drains it. An event fired by a listener during delivery is queued
 * and picked up by the loop already running, instead of being delivered recursively. Each event
 * reaches the listeners of its own class and of every superclass that is still an EventObject, and
 * a listener that throws does not stop the rest.
 */
package GuiUtilities.Event;

import DataStructures.WorkQueue;

import com.syrobex.lib.logging.DebugManager;

import java.util.EventObject;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class EventDispatcher
{
  static class WorkEntry
  {
    private final EventDispatcher mDispatcher;
    private final EventObject mEvent;
    private final Exception mStackTrace;

    WorkEntry(EventDispatcher dispatcher, EventObject event, Exception stackTrace)
    {
      mDispatcher = dispatcher;
      mEvent = event;
      mStackTrace = stackTrace;
    }

    final EventDispatcher getDispatcher()
    {
      return mDispatcher;
    }

    final EventObject getEvent()
    {
      return mEvent;
    }

    final Exception getStackTrace()
    {
      return mStackTrace;
    }
  }

  /**
   * Set while the static queue is being drained; it is what turns nested fireEvent calls into
   * queued work.
   */
  private static boolean mDispatching = false;

  static void dispatchAllEventsInEventThread()
  {
    EventQueueUtilities.ensureEventDispatcherThread();
    if (mDispatching)
    {
      // This can happen when an event dispatcher fires an event while dispatching another event. In that case, the
      // new work item will be added to the work queue and dispatched before control goes back to the event
      // dispatcher, so we don't need to do anything here.
      return;
    }

    mDispatching = true;
    try
    {
      while (!mWorkQueue.isEmpty())
      {
        WorkEntry work = (WorkEntry)mWorkQueue.getWork();
        EventDispatcher dispatcher = work.getDispatcher();
        dispatcher.dispatchEvent(work.getEvent(), work.getStackTrace());
      }
    }
    finally
    {
      mDispatching = false;
    }
  }

  /**
   * Shared by every dispatcher, so one drain loop delivers events from all instances.
   */
  static WorkQueue mWorkQueue = new WorkQueue();

  private Map mEventListenerMap = new HashMap();
  private ExceptionHandler mExceptionHandler = null;

  public EventDispatcher()
  {
  }

  public void setExceptionHandler(ExceptionHandler exceptionHandler)
  {
    mExceptionHandler = exceptionHandler;
  }

  private void checkEventType(Class eventType)
  {
    if (!EventObject.class.isAssignableFrom(eventType))
      throw new IllegalArgumentException("Invalid event type: " + eventType);
  }


  public synchronized void addListener(Class eventType, EventListener listener)
  {
    checkEventType(eventType);
    // The map is used as a set: the listener is a weak key with a null value. A listener that
    // nothing else references drops out, and adding the same one twice keeps a single entry.
    getListenerMap(eventType).put(listener, null);
  }

  public synchronized void removeListener(Class eventType, EventListener listener)
  {
    checkEventType(eventType);
    if (listener == null)
      return;
    getListenerMap(eventType).remove(listener);
  }

  synchronized Set getListenerSet(Class eventType)
  {
    return getListenerMap(eventType).keySet();
  }

  private synchronized Map getListenerMap(Class eventType)
  {
    Map listenerMap = (Map)mEventListenerMap.get(eventType);
    if (listenerMap == null)
    {
      listenerMap = new WeakHashMap();
      mEventListenerMap.put(eventType, listenerMap);
    }
    return listenerMap;
  }

  synchronized Set getFullListenerSet(Class eventType)
  {
    // Copied under the lock, so listeners added or removed during delivery do not change the set
    // being iterated. For C extends B extends EventObject, the order is listeners of C, then B,
    // then EventObject, and the loop stops at Object. The LinkedHashSet keeps a listener
    // registered for several of these types only once, at its first place.
    Set listenerSet = new LinkedHashSet(getListenerSet(eventType));
    Class surrogateType = eventType.getSuperclass();
    while (surrogateType != null && EventObject.class.isAssignableFrom(surrogateType))
    {
      listenerSet.addAll(getListenerSet(surrogateType));
      surrogateType = surrogateType.getSuperclass();
    }
    return listenerSet;
  }

  public void fireEvent(final EventObject event)
  {
    // In case there's an exception, we want to get a stack dump.
    final Exception stackTrace = new Exception();
    EventQueueUtilities.invokeNowOrLater(new Runnable()
    {
      @Override
      public void run()
      {
        mWorkQueue.addWork(new WorkEntry(EventDispatcher.this, event, stackTrace));
        dispatchAllEventsInEventThread();
      }
    });
  }

  private void dispatchEvent(EventObject event, Exception stackTrace)
  {
    Set listenerSet = getFullListenerSet(event.getClass());
    for (Iterator i = listenerSet.iterator(); i.hasNext();)
    {
      final EventListener listener = (EventListener)i.next();
      try
      {
        // A null listener can reach this point because addListener accepts null as a key.
        if (listener != null)
        {
          listener.eventReceived(event);
        }
      }
      catch (Throwable e)
      {
        String message = "Error in event listener " + listener;
        // Without a handler, both the failure and the stack captured in fireEvent are printed,
        // showing where the event was fired as well as where it failed.
        if (mExceptionHandler == null)
        {
          DebugManager.getDefault().printException(message, e);
          DebugManager.getDefault().printException("Event fired with the following stack trace:", stackTrace);
        }
        else
          mExceptionHandler.handleException(event, message, e, stackTrace);
      }
    }
  }
}
