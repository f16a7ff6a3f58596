package Viewer.Layout;

import Viewer.Feature.FrameExtender;
import Viewer.Feature.FrameExtender.FrameType;
import Viewer.Feature.FrameExtenderFactory;
import Viewer.Gui.Mainframe.ViewerFrame;
import Viewer.Gui.Mainframe.ViewerFrame2;

/**
 * Factory for the layout-protocol extender; isEnabled always returns false.
 */
public class MammographyLayoutFeature extends FrameExtenderFactory {

   @Override
   public boolean isEnabled() {
      return false;
   }

   @Override
   public FrameExtender createExtender(ViewerFrame frame) {
      // Only main viewer frames of type ViewerFrame2 get the extender; other frames get null.
      if (frame instanceof ViewerFrame2 && frame.getFrameType() == FrameType.VIEWER) {
         return new LayoutProtocolFrameExtender((ViewerFrame2) frame);
      }
      return null;
   }

   @Override
   public String getName() {
      return "Mammography Advanced Layout Management";
   }
}
