/*
 * Event from a ViewingFrame that reports an enabled or disabled state; isEnabled and isDisabled
 * read the same single flag.
 */
package Viewer.Event;

import Viewer.Gui.Mainframe.ViewingFrame;

import java.util.EventObject;

public class EnabledStateEvent extends EventObject
{
    private static final boolean ON_VALUE = true;
    private static final boolean OFF_VALUE = false;

    private final boolean enabled;

    public EnabledStateEvent(ViewingFrame mainframe, boolean enabled)
    {
        super(mainframe);

        this.enabled = enabled;
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    /**
     * Always the negation of isEnabled, so exactly one of the two is true for any event.
     */
    public boolean isDisabled()
    {
        return !enabled;
    }

    public ViewingFrame getMainframe()
    {
        // Cast holds because the constructor only accepts a ViewingFrame source.
        return (ViewingFrame) getSource();
    }

}
