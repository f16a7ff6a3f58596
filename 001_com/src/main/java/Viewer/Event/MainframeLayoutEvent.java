package Viewer.Event;

import Viewer.Gui.Mainframe.ViewerFrame2;
import Viewer.Layout.LayoutSequenceSource;

import java.util.EventObject;

/**
 * Tells listeners that a frame's layout sequence source has changed or been applied.
 */
public class MainframeLayoutEvent extends EventObject
{
    private final LayoutSequenceSource layout;

    public MainframeLayoutEvent(ViewerFrame2 mainframe, LayoutSequenceSource layout)
    {
        super(mainframe);

        this.layout = layout;
    }

    public ViewerFrame2 getMainframe()
    {
        // The cast cannot fail, because the constructor only accepts a ViewerFrame2 as source.
        return (ViewerFrame2)getSource();
    }

    public LayoutSequenceSource getLayout()
    {
        return layout;
    }
}
