package Viewer.Imaging.SliceDisplay;

import com.syrobex.lib.rendering.ImageRenderListener;
import com.syrobex.lib.rendering.ImageRenderer;
import com.syrobex.lib.rendering.ImageRendererDataProvider;

/**
 * Creates renderer instances.
 */
public interface RendererFactory
{
    /**
     * Create a renderer.
     * 
     * @param dataProvider
     *            The renderer's data provider
     * @param listener
     *            The renderer's listener
     * @return The renderer created
     */
    ImageRenderer createRenderer(final ImageRendererDataProvider dataProvider,
            final ImageRenderListener listener);

    /**
     * Indicates whether the renderer is available to be instantiated.
     * 
     * @return Whether the renderer is available to be instantiated.
     */
    boolean isAvailable();
}
