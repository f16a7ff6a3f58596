/*
 * Event carrying only an arbitrary source object and no other data.
 */
package Viewer.Event;

import java.util.EventObject;

public class EmptyEvent extends EventObject
{

    public EmptyEvent(Object source)
    {
        super(source);
    }
}
