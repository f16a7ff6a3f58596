/*
 * Abstract pixel source over a PixelDataStore preview. The base class gets the preview's width and
 * height, a third argument of 1, a lossy flag that is always true, and the caller's undersampling.
 */
package Viewer.Imaging.SliceDisplay;

import Viewer.Imaging.Dataset.PixelDataStore;

import com.syrobex.lib.rendering.AbstractImagePixelSource;

abstract class PreviewPixelSource extends AbstractImagePixelSource {

    private final PixelDataStore preview;

    public PreviewPixelSource(PixelDataStore preview, double maxPixelValue, int undersampling) {
        super(preview.getWidth(), preview.getHeight(), 1, maxPixelValue, true, undersampling);
        this.preview = preview;
    }

    @Override
    public boolean isStale() {
        // The source counts as stale once the preview store has been released.
        return preview.isReleased();
    }

    /**
     * Returns the wrapped preview store itself, giving subclasses access to it.
     */
    protected PixelDataStore removeAllListeners() {
        return preview;
    }

}
