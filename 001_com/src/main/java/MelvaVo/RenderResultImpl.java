/*
 * Immutable RenderResult that holds a renderer dataset and a creation flag. getValue returns the
 * same object as getRenderer, typed as Object for the interface.
 */
package MelvaVo;

import Viewer.View3D.Fovia.FoviaDataset;

final class RenderResultImpl
    implements RenderResult
{

    @Override
    public boolean isNew()
    {
        return isNew;
    }

    public FoviaDataset getRenderer()
    {
        return renderer;
    }

    @Override
    public Object getValue()
    {
        return getRenderer();
    }

    final boolean isNew;

    final FoviaDataset renderer;

    RenderResultImpl(final boolean isNew, final FoviaDataset renderer)
    {
        this.isNew = isNew;
        this.renderer = renderer;
    }
}
