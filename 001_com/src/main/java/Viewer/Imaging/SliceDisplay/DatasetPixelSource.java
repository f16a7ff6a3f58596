/*
 * Abstract pixel source backed by a VolumeImageBuffer. The constructor passes the buffer's height
 * and its statistics maximum to the base class. beginPixelAccess stores a token from the buffer,
 * and endPixelAccess later hands that token back to the buffer.
 */
package Viewer.Imaging.SliceDisplay;

import Viewer.Imaging.Dataset.VolumeImageBuffer;

import com.syrobex.lib.rendering.AbstractImagePixelSource;

abstract class DatasetPixelSource extends AbstractImagePixelSource {

    private final VolumeImageBuffer dataset;
    private Object access;

    DatasetPixelSource(VolumeImageBuffer dataset, int width, int height, boolean lossy, int factor) {
        super(width, height, dataset.getHeight(), dataset.getStatistics().getMaximum(), lossy, factor);
        this.dataset = dataset;
    }

    @Override
    public void beginPixelAccess() {
        // Call this before endPixelAccess; until it runs, access is still null, and that null is
        // what setLockToken would receive.
        access = dataset.createLockToken();
    }

    @Override
    public void endPixelAccess() {
        dataset.setLockToken(access);
    }

    protected VolumeImageBuffer getDataset() {
        return dataset;
    }

}
