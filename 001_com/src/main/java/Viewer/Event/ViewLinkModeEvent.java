/*
 * Event from a ViewingFrame describing a change of view link mode: the old and new mode, each with
 * its own boolean flag, plus separate linked and reversed flags, all stored as passed.
 */
package Viewer.Event;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Session.ViewLinkMode;

import java.util.EventObject;

public class ViewLinkModeEvent extends EventObject
{
    private final ViewLinkMode fromMode;
    private final ViewLinkMode toMode;
    private final boolean fromFlag;
    private final boolean toFlag;
    private final boolean linked;
    private final boolean reversed;

    /**
     * Argument order is fromMode, fromFlag, toMode, toFlag, linked, reversed; the last two
     * booleans sit side by side, so swapping them at a call site still compiles.
     */
    public ViewLinkModeEvent(ViewingFrame mainframe, ViewLinkMode fromMode, boolean fromFlag, ViewLinkMode toMode,
            boolean toFlag, boolean linked, boolean reversed)
    {
        super(mainframe);
        this.fromMode = fromMode;
        this.fromFlag = fromFlag;
        this.toMode = toMode;
        this.toFlag = toFlag;
        this.linked = linked;
        this.reversed = reversed;
    }

    @Override
    public String toString()
    {
        // Shows class name, hash code and the transition, so a change from mode A to mode B ends
        // in "A -> B"; the four flags are left out.
        return getClass().getName() + "@" + hashCode() + ": " + fromMode + " -> " + toMode;
    }

    public ViewLinkMode getToMode()
    {
        return toMode;
    }

    public ViewLinkMode getFromMode()
    {
        return fromMode;
    }

    public boolean getToFlag()
    {
        return toFlag;
    }

    public boolean getFromFlag()
    {
        return fromFlag;
    }

    public boolean isLinked()
    {
        return linked;
    }

    public boolean isReversed()
    {
        return reversed;
    }
}
