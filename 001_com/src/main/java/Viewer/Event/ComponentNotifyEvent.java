package Viewer.Event;

import java.awt.Component;
import java.util.EventObject;

/**
 * Generic event whose source is a component.
 */
public class ComponentNotifyEvent extends EventObject
{
    /**
     * The source is typed as a component so listeners can cast getSource to Component.
     */
    public ComponentNotifyEvent(Component source)
    {
        super(source);
    }
}
