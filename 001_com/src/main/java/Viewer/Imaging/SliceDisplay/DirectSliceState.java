/*
 * Answers every SliceState query from the viewport's live state, so the rendered and reference
 * answers always agree. The position is the stack loader's position offset by the viewport's
 * stackPositionOffset. The image id is the one the sorted images hold at that position, and
 * display parameters come from the dataset for that image. Each reference getter delegates to its
 * rendered counterpart.
 */
package Viewer.Imaging.SliceDisplay;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.rendering.DisplayParameters;
import com.syrobex.lib.rendering.SliceToScreenConverter;

class DirectSliceState implements SliceState {
   final SliceViewport viewport;

   DirectSliceState(SliceViewport viewport) {
      this.viewport = viewport;
   }

   @Override
   public StackPosition getVoxelToWorld() {
      return this.getRenderedSliceLocation();
   }

   @Override
   public ImageId getDirectImageId() {
      return this.getRenderedImageId();
   }

   @Override
   public StackPosition getRenderedSliceLocation() {
      return this.viewport.displayedDataset.getLoader().getMode().offsetBy(this.viewport.stackPositionOffset);
   }

   @Override
   public ImageId getRenderedImageId() {
      return this.viewport.displayedDataset.getSortedImages().getImage(this.getRenderedSliceLocation());
   }

   @Override
   public SliceToScreenConverter isCalibrated() {
      return this.getRenderedConverter();
   }

   @Override
   public SliceToScreenConverter getRenderedConverter() {
      // A new parameter set is asked of the renderer on every call, so this never returns the last
      // render's converter.
      return this.viewport.imageRenderer.createImageRenderParameters().getSliceToScreenConverter();
   }

   @Override
   public DisplayParameters getSliceDisplay() {
      // Falls back to DisplayParameters.NULL_INSTANCE when hasValidImage is false.
      return this.viewport.hasValidImage()?this.viewport.displayedDataset.getDisplayParameters(this.getRenderedImageId()):DisplayParameters.NULL_INSTANCE;
   }

   @Override
   public DisplayParameters isComplete() {
      return this.getSliceDisplay();
   }
}
