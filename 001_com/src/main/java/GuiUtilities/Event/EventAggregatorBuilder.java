/*
 * Collects dispatcher, event type and filter registrations in the order they are made. build turns
 * them into an EventAggregator that reports all of them to one listener. Nothing is attached to a
 * dispatcher until build is called.
 */
package GuiUtilities.Event;

import GuiUtilities.Event.EventAggregator.EventAggregatorListener;

import com.google.common.collect.ImmutableListMultimap;
import com.google.common.collect.ImmutableListMultimap.Builder;

import java.util.EventObject;

public class EventAggregatorBuilder
{
  /**
   * Default filter for the two-argument register; it accepts every event of the registered type.
   */
  private static final EventFilter ACCEPT_EVENT_FILTER = new EventFilter()
  {
    @Override
    public boolean acceptEvent(EventObject eventObject)
    {
      return true;
    }
  };

  private final Builder mEventFilterMap;
  private final EventAggregatorListener mEventAggregatorListener;

  public EventAggregatorBuilder(EventAggregatorListener eventAggregatorListener)
  {
    mEventAggregatorListener = eventAggregatorListener;
    mEventFilterMap = ImmutableListMultimap.builder();
  }

  public void register(EventDispatcher eventDispatcher, final Class eventType)
  {
    register(eventDispatcher, eventType, ACCEPT_EVENT_FILTER);
  }

  public void register(EventDispatcher eventDispatcher, final Class eventType, final EventFilter eventFilter)
  {
    mEventFilterMap.put(eventDispatcher, new EventAggregator.EventFilterPair(eventType, eventFilter));
  }

  public EventAggregator build()
  {
    return new EventAggregator(mEventFilterMap.build(), mEventAggregatorListener);
  }
}
