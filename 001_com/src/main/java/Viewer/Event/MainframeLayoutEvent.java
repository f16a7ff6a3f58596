package Viewer.Event;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Layout.LayoutSequenceSource;

import java.util.EventObject;

/**
 * Tells listeners that a frame's layout sequence source has changed or been applied.
 */
public class MainframeLayoutEvent extends EventObject
{
    private final LayoutSequenceSource layout;

    public MainframeLayoutEvent(ViewingFrame mainframe, LayoutSequenceSource layout)
    {
        super(mainframe);

        this.layout = layout;
    }

    public ViewingFrame getMainframe()
    {
        // The cast cannot fail, because the constructor only accepts a ViewingFrame as source.
        return (ViewingFrame)getSource();
    }

    public LayoutSequenceSource getLayout()
    {
        return layout;
    }
}
