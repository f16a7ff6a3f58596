package Viewer.View3D.Fovia.rendering;

import Viewer.View3D.Fovia.FoviaDataset;
import Viewer.View3D.Fovia.FoviaSourceDataset;

import com.syrobex.lib.imaging.transform.LinearTransform1D;
import com.syrobex.lib.rendering.ImageRendererDataProvider;
import com.syrobex.lib.rendering.Interpolation;
import com.syrobex.volumerendering.lib.client.VolumeDataContext;
import com.syrobex.volumerendering.lib.client.VolumeRenderDataProvider;
import com.syrobex.volumerendering.lib.client.fovia.FoviaVolumeDataContext;

/**
 * Provider for context information when to render pipeline subsystem renders an image.
 */
class PipelineVolumeRendererProvider implements AbstractRenderer.Provider
{
  /**
   * Every value except the interpolation and octree flag is fixed at construction, so a new
   * dataset needs a new provider.
   */
  private final FoviaSourceDataset mSourceDataset;
  private final VolumeRenderDataProvider mVolumeDataProvider;
  private final ImageRendererDataProvider mImageDataProvider;
  private final LinearTransform1D mNormalizedPixelValueTransform;
  private Interpolation mInterpolation;
  /**
   * Stays false until setHasOctree reports a generated octree; it is not derived from the dataset.
   */
  private boolean mHasOctree = false;

  /**
   * Constructor
   *
   * @param renderDataset the dataset we are rendering for
   * @param imageRenderDataProvider data provider
   */
  PipelineVolumeRendererProvider(FoviaDataset renderDataset, ImageRendererDataProvider imageRenderDataProvider)
  {
    mSourceDataset = renderDataset.getSource();
    // A fresh data provider is created per provider instance rather than shared with the dataset.
    mVolumeDataProvider = renderDataset.createDataProvider();
    mImageDataProvider = imageRenderDataProvider;
    mNormalizedPixelValueTransform = renderDataset.getRenderDataset().getLinearTransform();
  }

  @Override
  public VolumeRenderDataProvider getVolumeRenderDataProvider()
  {
    return mVolumeDataProvider;
  }


  @Override
  public ImageRendererDataProvider getImageRendererDataProvider()
  {
    return mImageDataProvider;
  }


  @Override
  public LinearTransform1D getNormalizedPixelValueTransform()
  {
    return mNormalizedPixelValueTransform;
  }

  /**
   * Does the image have an octree representation available?
   *
   * @return {@code true} if the octree is available otherwise {@code false}
   */
  @Override
  public boolean hasOctree()
  {
    return mHasOctree;
  }

  /**
   * What's the image quality?
   *
   * @return the quality
   */
  @Override
  public double getImageQuality()
  {
    // The load progress is reported as the quality, so quality rises as the source finishes
    // loading.
    return mSourceDataset.getLoadProgress();
  }

  /**
   * Is the rendering buffer lossy?
   *
   * @return {@code true} if it's lossy
   */
  @Override
  public boolean isLossyImage()
  {
    // The image counts as lossy only while the source is reloading.
    return mSourceDataset.isReloading();
  }

  /**
   * The interpolation used for rendering.
   *
   * @return the interpolation
   */
  @Override
  public Interpolation getInterpolation()
  {
    // Null until setInterpolation is called.
    return mInterpolation;
  }

  /**
   * Update if the image has an octree available.
   *
   * @param volumeDataContext the current volume context
   * @param wasOctreeGenerated flag that the octree is available
   */
  void setHasOctree(VolumeDataContext volumeDataContext, boolean wasOctreeGenerated)
  {
    // A context is only asked about its octree once one was generated; otherwise the flag is
    // cleared without touching the context.
    if (!wasOctreeGenerated) {
      mHasOctree = false;
    } else {
      // The cast assumes the context is a FoviaVolumeDataContext; any other type throws
      // ClassCastException.
      mHasOctree = ((FoviaVolumeDataContext) volumeDataContext).hasOctree();
    }
  }

  /**
   * Set the interpolation to use.
   *
   * @param interpolation the interpolation
   */
  void setInterpolation(Interpolation interpolation)
  {
    mInterpolation = interpolation;
  }
}
