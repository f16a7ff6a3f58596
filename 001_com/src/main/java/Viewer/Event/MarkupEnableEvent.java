/*
 * Event carrying the mouse tool to enable, with a toString that prints both the tool and the
 * source.
 */
package Viewer.Event;

import MelvaVo.AbstractMouseTool;

import java.util.EventObject;

public class MarkupEnableEvent extends EventObject
{
    private final AbstractMouseTool markupType;

    /**
     * The id argument is stored as the markup type.
     */
    public MarkupEnableEvent(Object source, AbstractMouseTool id)
    {
        super(source);
        this.markupType = id;
    }


    @Override
    public String toString()
    {
        return "MarkupEnableEvent: " +
               "markupType = " + markupType +
               ", source = " + getSource();
    }


    public AbstractMouseTool getMarkupType()
    {
        return markupType;
    }

}
