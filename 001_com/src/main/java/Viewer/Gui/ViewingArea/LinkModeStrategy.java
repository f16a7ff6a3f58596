/*
 * Base for link modes reacting to 3D cursor moves and image source changes on behalf of one
 * synchronizer.
 */
package Viewer.Gui.ViewingArea;

import Viewer.Event.Cursor3DMoveEvent;
import Viewer.Event.ImageViewSourceEvent;

abstract class LinkModeStrategy
{
    LinkModeStrategy(LinkedViewSynchronizer controller)
    {
        this.controller = controller;
    }
    
    abstract void onFrameEvent(Cursor3DMoveEvent e);
    
    abstract void onImageEvent(ImageViewSourceEvent e);
    
    final LinkedViewSynchronizer controller;
}
