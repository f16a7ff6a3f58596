/*
 * Reports, as an overlay value, whether a transform links the frame of reference of the viewing
 * area's selected series to that of this view's dataset. A missing dataset, context, viewing area,
 * selected series or selected dataset gives false.
 */
package MelvaVo;

import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Gui.ViewingArea.ViewingArea;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Util.ConfigurableValue;

import com.syrobex.lib.imaging.FrameOfReference;

class RegistrationDataIndicatorProvider implements ConfigurableValue
{
   final ImageView                    imageView;
   final RegistrationDataFrameExtender extender;

   RegistrationDataIndicatorProvider(RegistrationDataFrameExtender extender, ImageView imageView)
   {
	  this.extender = extender;
	  this.imageView = imageView;
   }

   public Boolean isRegistered()
   {
	  ImageDataset dataset = imageView.getDataset();
	  if (dataset == null)
	  {
		 return false;
	  }
	  SeriesView context = imageView.getContext();
	  if (context == null)
	  {
		 return false;
	  }
	  ViewingArea viewingArea = context.getViewingArea();
	  if (viewingArea == null)
	  {
		 return false;
	  }
	  SeriesView referenceContext = viewingArea.getSelectedSeriesView();
	  if (referenceContext == null)
	  {
		 return false;
	  }
	  ImageDataset referenceDataset = referenceContext.getDataset();
	  if (referenceDataset == null)
	  {
		 return false;
	  }
	  FrameOfReference a = referenceDataset.getFrameOfReference();
	  FrameOfReference b = dataset.getFrameOfReference();
	  // The lookup runs from the selected series' frame to this view's frame; TransformCache also
	  // uses the reverse entry, inverted, when that transform is linear.
	  return extender.findTransform(a, b) != null;

   }

   @Override
   public Object getValue()
   {
	  return isRegistered();
   }

   @Override
   public boolean isEnabled()
   {
	  return false;
   }

}
