/*
 * Event whose source is a ViewerStack and which carries no other data.
 */
package Viewer.Event;

import Viewer.Imaging.SliceDisplay.ViewerStack;

import java.util.EventObject;

public class SliceDisplayEvent extends EventObject
{
    public SliceDisplayEvent(ViewerStack stack)
    {
        super(stack);
    }
}
