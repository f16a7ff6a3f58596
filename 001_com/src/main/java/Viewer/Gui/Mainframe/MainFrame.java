package Viewer.Gui.Mainframe;

import Viewer.Feature.FrameExtender.FrameType;
import Viewer.Session.ViewerSession;

import java.awt.GraphicsConfiguration;

/**
 * The main viewing window as the tools and extenders name it; ViewerFrame2 is the one built.
 */
public abstract class MainFrame extends BaseViewerFrame {

   protected MainFrame(FrameType frameType, ViewerSession session, GraphicsConfiguration configuration) {
      super(frameType, session, configuration);
   }
}
