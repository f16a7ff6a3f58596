package Viewer.Event;

import java.util.EventObject;

/**
 * Generic event that carries only an EventCode.
 * The code's String representation is used when the event is printed.
 */

public class TypedEvent extends EventObject
{
    private final EventCode eventType;


    public TypedEvent(Object source, EventCode eventType)
    {
        super(source);
        this.eventType = eventType;
    }


    public EventCode getEventType()
    {
        return eventType;
    }


    @Override
    public String toString()
    {
        // The result is the EventObject text followed by the code in parentheses, for example
        // "...(10)".
        return super.toString()  +  "("  +  eventType  +  ")";
    }
}
