/*
 * Factory for the mammography advanced layout extender, which reports itself as disabled through
 * isEnabled. When asked, it attaches a LayoutProtocolFrameExtender to main viewer frames.
 */
package Viewer.Layout;

import Viewer.Feature.FrameExtender;
import Viewer.Feature.FrameExtender.FrameType;
import Viewer.Feature.FrameExtenderFactory;
import Viewer.Gui.Mainframe.ViewerFrame;
import Viewer.Gui.Mainframe.ViewingFrame;

public class MammographyLayoutFeature extends FrameExtenderFactory {

   @Override
   public boolean isEnabled() {
      // Reports the feature as off regardless of session or user.
      return false;
   }

   @Override
   public FrameExtender createExtender(ViewerFrame frame) {
      // Only main viewer frames of type ViewingFrame get the extender; other frames get null.
      if (frame instanceof ViewingFrame && frame.getFrameType() == FrameType.VIEWER) {
         return new LayoutProtocolFrameExtender((ViewingFrame) frame);
      }
      return null;
   }

   @Override
   public String getName() {
      return "Mammography Advanced Layout Management";
   }
}
