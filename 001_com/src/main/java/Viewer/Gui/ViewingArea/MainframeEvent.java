package Viewer.Gui.ViewingArea;

import Viewer.Gui.Mainframe.ViewerFrame2;

import java.util.EventObject;

/**
 * Event whose source is the viewer frame passed to the constructor.
 */
public class MainframeEvent extends EventObject
{
   public MainframeEvent(ViewerFrame2 mainFrame) {
      super(mainFrame);
   }
}
