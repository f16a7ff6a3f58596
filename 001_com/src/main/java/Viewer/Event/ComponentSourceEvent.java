/*
 * Event whose source is a ViewerFrame and which carries nothing else; its string form, built with
 * commons-lang ToStringBuilder, shows only that source.
 */
package Viewer.Event;

import Viewer.Gui.Mainframe.ViewerFrame;

import java.util.EventObject;

import org.apache.commons.lang.builder.ToStringBuilder;

public class ComponentSourceEvent extends EventObject
{

    public ComponentSourceEvent(ViewerFrame source)
    {
        super(source);
    }

    @Override
    public String toString()
    {
        return new ToStringBuilder(this).append("Source", getSource()).toString();
    }
}
