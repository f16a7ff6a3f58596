package Viewer.Event;

import Viewer.Gui.Mainframe.ViewerFrame2;

import java.util.EventObject;

/**
 * Event from a frame that reports an enabled or disabled state.
 */
public class EnabledStateEvent extends EventObject
{
    private static final boolean ON_VALUE = true;
    private static final boolean OFF_VALUE = false;

    private final boolean enabled;

    public EnabledStateEvent(ViewerFrame2 mainframe, boolean enabled)
    {
        super(mainframe);

        this.enabled = enabled;
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    /**
     * Always the inverse of isEnabled.
     */
    public boolean isDisabled()
    {
        return !enabled;
    }

    public ViewerFrame2 getMainframe()
    {
        // Cast holds because the constructor only accepts a ViewerFrame2 source.
        return (ViewerFrame2) getSource();
    }

}
