package Viewer.Event;

import java.util.EventObject;

/**
 * A plain EventObject carrying only its source.
 */
public class BareEvent extends EventObject
{
    public BareEvent(Object source)
    {
        super(source);
    }

    @Override
    public String toString()
    {
        return getClass().getName() + "@" + hashCode();
    }
}
