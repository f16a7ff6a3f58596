/*
 * Event that holds only its source object, of any type.
 */
package Viewer.Event;

import java.util.EventObject;

public class GenericEvent extends EventObject
{

    public GenericEvent(Object source)
    {
        super(source);
    }
}
