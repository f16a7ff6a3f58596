/*
 * Event that carries only its source and adds no fields.
 */
package Viewer.Imaging.Annotation.SpineLabeling;

import java.util.EventObject;

public class LabelingEvent extends EventObject
{
    public LabelingEvent( Object source )
    {
        super( source );
    }
}
