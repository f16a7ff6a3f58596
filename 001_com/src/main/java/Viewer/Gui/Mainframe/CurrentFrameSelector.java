package Viewer.Gui.Mainframe;

import Viewer.Session.WindowHolder;

/**
 * Chooses the frame by returning the holder's primary window, whatever the class name suggests.
 */
final class CurrentFrameSelector implements FrameSelector
{
    @Override
    public ViewerFrame2 select( WindowHolder windowGroup )
    {
        return windowGroup.getPrimaryWindow();
    }

}
