package Viewer.Load;

import Viewer.Gui.Mainframe.ViewingFrame;

import com.syrobex.viewer.mainframe.load.LoadRequestType;

/**
 * A provider of new {@link ViewingFrame}s for load requests.
 */
public interface LoadDisplayProvider
{
    /**
     * Creates a new frame for a load request.
     * 
     * @param request
     *            the request for which the frame is being created
     * @return the new frame
     */
    ViewingFrame createDisplay( LoadRequestType request );
}
