package Viewer.Layout;

import GuiUtilities.Event.EventListener;

import java.util.EventObject;

/**
 * A listener for events on the data associated with one or more Orders.
 * 
 * Subclasses override the methods for the event types they are interested in; the others do
 * nothing.
 * 
 * @see DataOrderEvent
 */
public class DataOrderEventListener implements EventListener
{
	/**
	 * Called for events of type {@link DataOrderEvent#TYPE_ADDED}.
	 */
	public void onAdded(DataOrderEvent event)
	{
	}

	/**
	 * Called for events of type {@link DataOrderEvent#TYPE_REMOVED}.
	 */
	public void onRemoved(DataOrderEvent event)
	{
	}

	/**
	 * Called for events of type {@link DataOrderEvent#TYPE_UPDATED}.
	 */
	public void onUpdated(DataOrderEvent event)
	{
	}

	/**
	 * Called for events of type {@link DataOrderEvent#TYPE_REFRESHED}.
	 */
	public void onRefreshed(DataOrderEvent event)
	{
	}

	/**
	 * Dispatches the event to the method matching its type.
	 * 
	 * @param event - The {@link DataOrderEvent} received.
	 */
	@Override
	public final void eventReceived(EventObject event)
	{
		DataOrderEvent orderEvent = (DataOrderEvent) event;
		switch (orderEvent.getType())
		{
			case DataOrderEvent.TYPE_ADDED:
				onAdded(orderEvent);
				break;
			case DataOrderEvent.TYPE_REMOVED:
				onRemoved(orderEvent);
				break;
			case DataOrderEvent.TYPE_UPDATED:
				onUpdated(orderEvent);
				break;
			case DataOrderEvent.TYPE_REFRESHED:
				onRefreshed(orderEvent);
				break;
		}
	}
}
