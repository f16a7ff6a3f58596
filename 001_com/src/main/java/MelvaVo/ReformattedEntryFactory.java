/*
 * Creates image information for a FoviaDataset only while its source has a reload pending,
 * otherwise null.
 */
package MelvaVo;

import Viewer.View3D.Fovia.FoviaDataset;

class ReformattedEntryFactory implements ImageInfoFactory {
    
    public ImageInfo createEntry(FoviaDataset g)
    {
        if (!g.getSource().isReloadPending())
        {
            return null;
        }
        return new ReformattedEntry(this, g);
    }
    
    @Override
    public ImageInfo createImageInfo(final Object o) {
        // The cast means any object other than a FoviaDataset fails with ClassCastException.
        return this.createEntry((FoviaDataset)o);
    }
}
