/*
 * Creates ImageRenderers whose pipeline is a VolumeRenderingPipeline for a fixed FoviaDataset, yet
 * reports itself unavailable.
 */
package Viewer.View3D.Fovia;

import Viewer.View3D.Fovia.rendering.VolumeRenderingPipeline;

import Viewer.Imaging.SliceDisplay.RendererFactory;

import com.syrobex.lib.rendering.ImageRenderListener;
import com.syrobex.lib.rendering.ImageRenderer;
import com.syrobex.lib.rendering.ImageRendererDataProvider;

/**
 * Creates renderers that use the volume rendering pipeline of a <code>FoviaDataset</code>. Reports itself as not
 * available.
 */
public class VolumeRenderingRendererFactory implements RendererFactory
{
    private final FoviaDataset dataset;

    public VolumeRenderingRendererFactory(FoviaDataset dataset)
    {
        this.dataset = dataset;
    }

    @Override
    public ImageRenderer createRenderer(ImageRendererDataProvider dataProvider, ImageRenderListener listener)
    {
        // Each call builds a new pipeline, and the same listener is passed to both the pipeline
        // and the renderer.
        return new ImageRenderer(VolumeRenderingPipeline.create(dataset, dataProvider, listener), listener);
    }

    @Override
    public boolean isAvailable()
    {
        // Always false, whatever the dataset.
        return false;
    }
}
