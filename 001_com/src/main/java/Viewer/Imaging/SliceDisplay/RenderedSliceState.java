/*
 * Answers SliceState queries in two sets. The reference getters read the viewport's live state:
 * the stack position offset by stackPositionOffset, the image there, a fresh renderer converter
 * and the dataset's display parameters. The rendered getters return what the last render used
 * while the viewport has renderParameters and isPipelineDirty is true, and fall back to the
 * reference values otherwise. The rendered image id and location also need the last render's image
 * id to be non-null.
 */
package Viewer.Imaging.SliceDisplay;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.rendering.DisplayParameters;
import com.syrobex.lib.rendering.SliceToScreenConverter;

class RenderedSliceState implements SliceState {
   final SliceViewport viewport;

   RenderedSliceState(SliceViewport viewport) {
      this.viewport = viewport;
   }

   @Override
   public StackPosition getVoxelToWorld() {
      return this.viewport.displayedDataset.getLoader().getMode().offsetBy(this.viewport.stackPositionOffset);
   }

   @Override
   public ImageId getDirectImageId() {
      return this.viewport.displayedDataset.getSortedImages().getImage(this.getVoxelToWorld());
   }

   @Override
   public StackPosition getRenderedSliceLocation() {
      // The location is looked up from the last render's image, so it follows the image that was
      // drawn rather than the stack's current position.
      return this.viewport.renderParameters != null && this.viewport.isPipelineDirty() && this.viewport.renderParameters.getImageId() != null?this.viewport.displayedDataset.getSortedImages().getPosition(this.getRenderedImageId()):this.getVoxelToWorld();
   }

   @Override
   public ImageId getRenderedImageId() {
      return this.viewport.renderParameters != null && this.viewport.isPipelineDirty() && this.viewport.renderParameters.getImageId() != null?this.viewport.renderParameters.getImageId():this.getDirectImageId();
   }

   @Override
   public SliceToScreenConverter isCalibrated() {
      return this.viewport.imageRenderer.createImageRenderParameters().getSliceToScreenConverter();
   }

   @Override
   public SliceToScreenConverter getRenderedConverter() {
      return this.viewport.renderParameters != null && this.viewport.isPipelineDirty()?this.viewport.renderParameters.getSliceToScreenConverter():this.isCalibrated();
   }

   @Override
   public DisplayParameters getSliceDisplay() {
      return this.viewport.renderParameters != null && this.viewport.isPipelineDirty()?this.viewport.renderParameters.getDisplayParameters():this.isComplete();
   }

   @Override
   public DisplayParameters isComplete() {
      // Uses isSliceValid, the check on the reference position, not hasValidImage.
      return this.viewport.isSliceValid()?this.viewport.displayedDataset.getDisplayParameters(this.getDirectImageId()):DisplayParameters.NULL_INSTANCE;
   }
}
