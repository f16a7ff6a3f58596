/*
 * Picks the window holder's secondary window as the frame whose order is reported.
 */
package Viewer.Gui.Mainframe;

import Viewer.Session.WindowHolder;

final class PrimaryFrameSelector implements FrameSelector
{
    @Override
    public ViewingFrame select( WindowHolder windowGroup )
    {
        return windowGroup.getSecondaryWindow();
    }
}
