/*
 * Base for listeners that remember a slice viewport picked elsewhere, keeping it only when the
 * subclass's isSliceAllowed test passes. Each comparison checks a candidate against the viewport
 * shown in the owning image view at that moment, which getCurrentSlice reads afresh on every call.
 */
package MelvaVo;

import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.SliceDisplay.SliceViewport;

import com.syrobex.lib.imaging.FrameOfReference;

public abstract class AbstractSliceSelector implements ViewerWindowListener {

  private final ImageView imageView;
  private SliceViewport selectedSlice;

  public AbstractSliceSelector(ImageView imageView) {
    selectedSlice = null;
    this.imageView = imageView;
  }

  protected SliceViewport getCurrentSlice() {
    return imageView.getSliceDisplay();
  }

  public void setSelectedSlice(SliceViewport slice) {
    // A rejected slice clears any earlier selection rather than keeping it.
    selectedSlice = isSliceAllowed(slice) ? slice : null;
  }

  protected SliceViewport getSelectedSlice() {
    return selectedSlice;
  }

  protected abstract boolean isSliceAllowed(SliceViewport sliceviewport);

  protected boolean isSameFrameOfReference(SliceViewport slice) {
    if (slice == null)
      return false;
    FrameOfReference currFOR = getCurrentSlice().getReferenceImageParameters().getFrameOfReference();
    FrameOfReference newFOR = slice.getReferenceImageParameters().getFrameOfReference();
    // Compares by reference, so two equal but distinct FrameOfReference objects count as
    // different.
    return currFOR == newFOR;
  }

  protected boolean isSameDataset(SliceViewport sliceviewport) {
    if (sliceviewport == null)
      return false;
    ImageDataset sliceDataset = sliceviewport.getDatasetView();
    ImageDataset currentDataset = getCurrentSlice().getDatasetView();
    if (sliceDataset == currentDataset)
      return true;
    // The result is true when both viewports share one dataset object, or when the datasets differ
    // but both report their geometry ready.
    return sliceDataset.isGeometryReady() && currentDataset.isGeometryReady();
  }

  protected boolean isSameDisplaySet(ImageView otherView) {
    // Compares the two context datasets by identity.
    return otherView.getContext().getDataset() == imageView.getContext().getDataset();
  }

  protected ImageView getImageView() {
    return imageView;
  }
}
