/*
 * Supplies the standard renderer: each request builds a plain ImageRenderer from the given data
 * provider and listener, and the factory reports itself as always available.
 */
package Viewer.Imaging.SliceDisplay;

import com.syrobex.lib.rendering.ImageRenderListener;
import com.syrobex.lib.rendering.ImageRenderer;
import com.syrobex.lib.rendering.ImageRendererDataProvider;

final class DefaultRenderFactory implements RendererFactory {
   @Override
   public ImageRenderer createRenderer(final ImageRendererDataProvider data, final ImageRenderListener listener) {
      return new ImageRenderer(data, listener);
   }

   @Override
   public boolean isAvailable() {
      return true;
   }
}
