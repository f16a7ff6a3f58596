/*
 * Per-dataset geometry: it holds the ImageStack given at construction and leaves the
 * voxel-to-world transform, per-image grids and scale, calibration, completeness and readiness to
 * subclasses. ImageDataset creates it lazily and answers getSliceDisplay, isGeometryComplete and
 * isGeometryReady from it.
 */
package Viewer.Imaging.Dataset;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.transform.ImageGrid;
import com.syrobex.lib.imaging.transform.VoxelToWorldTransform;

import java.io.PrintStream;

import Viewer.Imaging.SliceDisplay.ImageStack;

public abstract class SliceGeometry {
  private final ImageStack sliceDisplay;

  protected SliceGeometry(ImageStack display) {
    this.sliceDisplay = display;
  }

  public abstract void setImageGrid(ImageGrid grid);

  public abstract void dump(PrintStream out, int indent);

  public abstract VoxelToWorldTransform getVoxelToWorld();

  public abstract ImageGrid getImageGrid(ImageId imageId);

  public abstract double getScale(ImageId imageId);

  public abstract boolean isCalibrated();

  public abstract boolean isComplete();

  protected abstract boolean isReady();

  public ImageStack getSliceDisplay() {
    return this.sliceDisplay;
  }

  public abstract void refresh();
}
