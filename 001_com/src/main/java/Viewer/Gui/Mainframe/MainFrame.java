package Viewer.Gui.Mainframe;

import Viewer.Feature.FrameExtender.FrameType;
import Viewer.Session.ViewerSession;

import java.awt.GraphicsConfiguration;

/**
 * The main viewing window as the tools and extenders name it; ViewingFrame is the one built.
 */
public abstract class MainFrame extends BaseViewerFrame {

   protected MainFrame(FrameType frameType, ViewerSession session, GraphicsConfiguration configuration) {
      super(frameType, session, configuration);
   }

   /**
    * While set, focus and window-state changes are not passed on to the session; used while the
    * session's windows are shown or hidden together.
    */
   public abstract void setIgnoreStateChanges(boolean ignore);

   public abstract void addCloseListener(WorkflowContextConsumer closeListener);

   public abstract void removeCloseListener(WorkflowContextConsumer closeListener);
}
