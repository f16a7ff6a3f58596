/*
 * Event whose source is the string itself; getString casts the source back.
 */
package Viewer.Event;

import java.util.EventObject;

public class StringEvent extends EventObject
{
    public StringEvent(String source)
    {
        super(source);
    }

    public String getString()
    {
        return (String) getSource();
    }
}
