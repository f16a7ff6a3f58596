/*
 * Hooks a viewport into the renderer's passes. At the start of each pass it copies the current
 * image's progress, minimum value and completeness into the viewport and locks the image's pixel
 * store. At the end of the pass it releases that lock with the token it got. Requests for another
 * pass are forwarded to the viewport's handler, if one is set.
 */
package Viewer.Imaging.SliceDisplay;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.Dataset.VolumeImageBuffer;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.rendering.ImageRenderListener;

class SliceRenderListener implements ImageRenderListener {
   final SliceViewport viewport;
   private Viewer.Imaging.Dataset.PixelDataStore renderState;
   private Object savedRenderState;

   SliceRenderListener(SliceViewport viewport) {
      this.viewport = viewport;
   }

   @Override
   public void beginRenderPass() {
      VolumeImageBuffer imageBuffer = this.viewport.getCurrentImageDisplayState();
      // The buffer is told it is allocated on every pass, even when there is no valid image and
      // the NULL_BUFFER is used.
      imageBuffer.onAllocated();
      if(this.viewport.hasValidImage()) {
         ImageDataset dataset = this.viewport.getDatasetView();
         ImageId activeImageId = this.viewport.getCurrentImageId();
         this.viewport.setSavedLocation(dataset.getImageProgress(activeImageId));
         this.viewport.setSavedThickness(dataset.getImageMinValue(activeImageId));
         this.viewport.setOverlayCached(dataset.isImageComplete(activeImageId));
      }

      Viewer.Imaging.Dataset.PixelDataStore pixelStore = imageBuffer.getPixelStore();
      if(pixelStore != null) {
         // The token from acquireLock is kept so endRenderPass can hand it back to releaseLock on
         // the same store.
         this.savedRenderState = pixelStore.acquireLock();
         this.renderState = pixelStore;
      }

   }

   @Override
   public void endRenderPass() {
      // Does nothing if no lock was taken; clearing the store makes a repeated end call a no-op.
      if(this.renderState != null) {
         this.renderState.releaseLock(this.savedRenderState);
         this.renderState = null;
      }

   }

   @Override
   public void needRenderPass() {
      if(this.viewport.renderRequestHandler != null) {
         this.viewport.renderRequestHandler.requestRender();
      }

   }
}
