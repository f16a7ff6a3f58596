/*
 * Holds one TransformCache per viewing frame, hands it to a RemoteStudyLoader load handler, and
 * answers transform lookups from it. Each added image view gets a
 * RegistrationDataIndicatorProvider stored in its overlay under a fixed key.
 */
package MelvaVo;

import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Imaging.SliceDisplay.Overlay;
import Viewer.Util.ConfigurableValue;
import Viewer.Util.Log;

import com.syrobex.lib.imaging.FrameOfReference;

public class RegistrationDataFrameExtender extends FrameExtender
{
   /**
    * Shared between the load handler and findTransform; every cache method synchronizes on the
    * cache.
    */
   private final TransformCache transformCache;

   RegistrationDataFrameExtender(ViewingFrame frame)
   {
	  super(frame.getSession());
	  this.transformCache = new TransformCache();
	  frame.addLoadHandler(new RemoteStudyLoader(transformCache));
   }

   CoordinateTransform findTransform(FrameOfReference a, FrameOfReference b)
   {
	  return transformCache.findTransform(a, b);
   }

   @Override
   public void onImageViewAdded(ImageView view)
   {
	  Overlay overlay = view.getOverlay();
	  // A view with no overlay gets no indicator; only a warning is logged.
	  if (overlay == null)
	  {
		 Log.warning("Cannot add value data provider for RegistrationDataIndicator");
		 return;
	  }
	  overlay.putValue("RegistrationDataIndicatorProviderKey", createIndicatorProvider(view));
   }

   private ConfigurableValue createIndicatorProvider(ImageView view)
   {
	  return new RegistrationDataIndicatorProvider(this, view);
   }
}
