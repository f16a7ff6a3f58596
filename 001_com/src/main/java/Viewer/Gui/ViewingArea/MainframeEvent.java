/*
 * Event carrying only its ViewingFrame as source, with no other data.
 */
package Viewer.Gui.ViewingArea;

import Viewer.Gui.Mainframe.ViewingFrame;

import java.util.EventObject;

public class MainframeEvent extends EventObject
{
   public MainframeEvent(ViewingFrame mainFrame) {
      super(mainFrame);
   }
}
