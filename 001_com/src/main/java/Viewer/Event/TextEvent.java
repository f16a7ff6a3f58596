package Viewer.Event;

import java.util.EventObject;

/**
 * Generic class for creating event with text.
 * 
 */
public class TextEvent extends EventObject
{
    private String text;

    public TextEvent(Object source, String text)
    {
        super(source);

        this.text = text;
    }

    public String getText()
    {
        return text;
    }
}
