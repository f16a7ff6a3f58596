/*
 * Collapses events from several dispatchers into one deferred callback. Each registered
 * dispatcher, event type and filter gets its own listener. When the filter accepts an event, that
 * listener calls the shared coalescer, which gathers accepted events until its scheduled run on
 * the event queue and then calls the aggregator's listener once. close stops a pending callback
 * and unregisters every listener that was added. Accepted events must arrive on the event dispatch
 * thread, because the coalescer requires it.
 */
package GuiUtilities.Event;

import com.google.common.collect.ImmutableListMultimap;
import com.google.common.collect.ImmutableListMultimap.Builder;
import com.google.common.collect.ImmutableSet;

import java.util.Collection;
import java.util.EventObject;

public class EventAggregator
{
  public interface EventAggregatorListener
  {
    void eventReceived();
  }

  public static class EventFilterPair
  {
    private final Class mEventType;
    private final EventFilter mEventFilter;

    public EventFilterPair(Class eventType, EventFilter eventFilter)
    {
      mEventType = eventType;
      mEventFilter = eventFilter;
    }

    public Class getEventType()
    {
      return mEventType;
    }

    public EventFilter getEventFilter()
    {
      return mEventFilter;
    }
  }

  static class EventListenerPair
  {
    private final Class mEventType;
    private final EventListener mEventListener;

    public EventListenerPair(Class eventType, EventListener eventListener)
    {
      mEventType = eventType;
      mEventListener = eventListener;
    }

    public Class getEventType()
    {
      return mEventType;
    }

    public EventListener getEventListener()
    {
      return mEventListener;
    }

  }

  /**
   * Holds strong references to the created listeners, keyed by dispatcher. Dispatchers keep
   * listeners only as weak keys, so without this map they could be collected and stop firing.
   * close reads it to know what to remove.
   */
  private final ImmutableListMultimap mEventListenerMap;
  final EventQueueInvocationCoalescer mInvocationCoalescer;
  final EventAggregatorListener mEventAggregatorListener;

  public EventAggregator(ImmutableListMultimap eventDispatcherMap, final EventAggregatorListener eventAggregatorListener)
  {
    mEventAggregatorListener = eventAggregatorListener;

    // Created before the listeners are registered, so the field is set before any of them can call
    // invoke.
    mInvocationCoalescer = new EventQueueInvocationCoalescer(createDispatcherTask());
    mEventListenerMap = registerEventListeners(eventDispatcherMap);
  }

  private ImmutableListMultimap registerEventListeners(ImmutableListMultimap eventDispatcherMap)
  {
    final Builder eventListenerReverseMap = ImmutableListMultimap.builder();
    for(EventDispatcher eventDispatcher : (ImmutableSet<EventDispatcher>)eventDispatcherMap.keySet())
    {
      Collection<EventFilterPair> collection = eventDispatcherMap.get(eventDispatcher);
      for(EventFilterPair eventFilterPair : collection)
      {
        // Registering the same dispatcher and type with two filters adds two separate listeners.
        // An event passing both filters counts twice toward the same single coalesced callback.
        final EventListener eventListener = createFilteredEventListener(eventFilterPair.getEventFilter());
        eventDispatcher.addListener(eventFilterPair.getEventType(), eventListener);
        eventListenerReverseMap.put(eventDispatcher, new EventListenerPair(eventFilterPair.getEventType(), eventListener));
      }
    }
    return eventListenerReverseMap.build();
  }

  private EventListener createFilteredEventListener(final EventFilter eventFilter)
  {
    EventListener eventListener = new EventListener()
    {
      @Override
      public void eventReceived(EventObject event)
      {
        if (eventFilter.acceptEvent(event))
          mInvocationCoalescer.invoke();
      }
    };
    return eventListener;
  }

  private Runnable createDispatcherTask()
  {
    return new Runnable()
    {
      @Override
      public void run()
      {
        mEventAggregatorListener.eventReceived();
      }
    };
  }

  public void close()
  {
    // Closed first so that a callback already scheduled becomes a no-op. Each listener is then
    // removed under the same type it was added with.
    mInvocationCoalescer.close();

    for(EventDispatcher eventDispatcher : (ImmutableSet<EventDispatcher>)mEventListenerMap.keySet())
    {
      Collection<EventListenerPair> collection = mEventListenerMap.get(eventDispatcher);
      for(EventListenerPair eventListenerPair : collection)
      {
        eventDispatcher.removeListener(eventListenerPair.getEventType(), eventListenerPair.getEventListener());
      }
    }
  }
}
