/*
 * Picks the window holder's primary window as the frame whose order is reported.
 */
package Viewer.Gui.Mainframe;

import Viewer.Session.WindowHolder;

final class CurrentFrameSelector implements FrameSelector
{
    @Override
    public ViewingFrame select( WindowHolder windowGroup )
    {
        return windowGroup.getPrimaryWindow();
    }

}
