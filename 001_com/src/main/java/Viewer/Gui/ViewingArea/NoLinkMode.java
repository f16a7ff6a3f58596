/*
 * Link mode for when nothing is linked: cursor moves and image source changes are both ignored.
 */
package Viewer.Gui.ViewingArea;

import Viewer.Event.Cursor3DMoveEvent;
import Viewer.Event.ImageViewSourceEvent;

class NoLinkMode extends LinkModeStrategy
{
    NoLinkMode(LinkedViewSynchronizer controller)
    {
        super(controller);
    }
    
    @Override
    void onFrameEvent(Cursor3DMoveEvent e)
    {
        //NOP
    }
    
    @Override
    void onImageEvent(ImageViewSourceEvent e)
    {
        //NOP
    }
}
