/*
 * Supplies the reference line items for a view: none while the toggle is off, otherwise a
 * current-slice source, plus first-slice and last-slice sources when the layout's reference line
 * mode is BOUNDS.
 */
package MelvaVo;

import DataStructures.CollectionUtilities;

import Viewer.Gui.ViewingArea.ImageView;

import XmlSchema.ViewerLayoutProtocol.ReferenceLineMode;

import java.util.Collections;
import java.util.List;

class ReferenceLineItemProvider implements ImageViewLister
{
   final ReferenceLinesFrameExtender extender;

   ReferenceLineItemProvider(ReferenceLinesFrameExtender extender)
   {
	  this.extender = extender;
   }

   @Override
   public List listImages(ImageView container)
   {
	  if (!extender.isSelected())
	  {
		 return Collections.emptyList();
	  }
	  boolean doEdges = container.getContext().getLayoutInfo().getReferenceLineMode() == ReferenceLineMode.BOUNDS;
	  ImageView relevantView = ImageView.getOwningView(container);
	  // Every item is built against both the container and the view that ImageView.getOwningView
	  // returns for it.
	  ViewerWindowListener target = new CurrentSliceSource(container, relevantView);
	  return doEdges ? CollectionUtilities.finalList(new ViewerWindowListener[] {target,
			 EdgeSliceSource.forFirstSlice(container, relevantView),
			 EdgeSliceSource.forLastSlice(container, relevantView)})
			 : CollectionUtilities.finalList(new ViewerWindowListener[] {target});
   }
}
