package Viewer.KeyImage;

import MelvaVo.ViewerFrameController;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.Mainframe.ViewerFrameUtils;

/**
 * Provides the key image source of the active viewer.
 */
final class ActiveKeyImageSeriesProvider extends AbstractKeyImageAction
{
   ActiveKeyImageSeriesProvider(ViewingFrame frame)
   {
      super(frame);
   }


   /**
    * Returns null when this frame's workflow item is not the active one, which keeps the action
    * from acting on an inactive viewer.
    */
   @Override
   protected KeyImageComposerCallbacks getTargetFrame()
   {
      // ensure that action is only enabled on the active viewer
      if (! ViewerFrameUtils.isActiveWorkflowItem(getViewingFrame().getFrameContext().getWorkflowItemId()))
         return null;

      // The cast requires createPredicateSupplier to return a ViewerFrameController, since the
      // source is taken from that controller's frame.
      ViewerFrameController controller = (ViewerFrameController)getViewingFrame().createPredicateSupplier();
      return KeyImageFrameExtender.getKeyImageSource(controller.getFrame());
   }
}
