package Viewer.Load;

import Viewer.Gui.Mainframe.ViewerFrame2;

import com.syrobex.viewer.mainframe.load.LoadRequestType;

/**
 * A provider of new {@link ViewerFrame2}s for load requests.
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
    ViewerFrame2 createDisplay( LoadRequestType request );
}
