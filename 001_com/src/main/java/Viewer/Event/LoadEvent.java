/*
 * Base event for a load request raised from a window: the request type is fixed at construction,
 * the viewing frame can be attached later, and each subclass supplies the session.
 */
package Viewer.Event;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Session.SessionPredicateSource;

import com.syrobex.viewer.mainframe.load.LoadRequestType;

import java.awt.Window;
import java.util.EventObject;

public abstract class LoadEvent extends EventObject
{
    private final LoadRequestType requestType;
    /**
     * Stays null until setMainframe is called.
     */
    private ViewingFrame mainframe = null;

    public LoadEvent(Window source, LoadRequestType requestType)
    {
        super(source);
        this.requestType = requestType;
    }

    public LoadRequestType getRequestType()
    {
        return requestType;
    }

    public ViewingFrame getMainframe()
    {
        return mainframe;
    }

    public void setMainframe(ViewingFrame mainframe)
    {
        this.mainframe = mainframe;
    }

    public abstract SessionPredicateSource getSession();
}
