/*
 * Event raised from an image view to report a selected measurement tool, with a flag for whether
 * the event marks completion.
 */
package Viewer.Event;

import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Imaging.MeasurementTools.MeasurementTool;

import java.util.EventObject;

public class MarkupToolSelectionEvent extends EventObject
{
    private final MeasurementTool markupTool;
    /**
     * Fixed at construction and shown in toString.
     */
    private final boolean completionEvent;

    public MarkupToolSelectionEvent(ImageView source, MeasurementTool markupTool, boolean completionEvent)
    {
        super(source);
        this.markupTool = markupTool;
        this.completionEvent = completionEvent;
    }

    /**
     * The cast cannot fail, because the constructor accepts only an ImageView as source.
     */
    public ImageView getView()
    {
        return (ImageView)getSource();
    }

    public MeasurementTool getMarkupTool()
    {
        return markupTool;
    }

    public boolean isCompletionEvent()
    {
        return completionEvent;
    }

    @Override
    public String toString()
    {
        return "MarkupToolSelectionEvent[" +
                    "source = " + getSource() +
                    ", markup tool = " + markupTool +
                    ", completion event = " + completionEvent;
    }
}
