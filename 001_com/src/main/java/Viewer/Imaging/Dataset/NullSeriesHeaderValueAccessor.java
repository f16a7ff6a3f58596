/*
 * Adapts a NullSeriesHeader to the per-image value accessor by forwarding element lookups with the
 * stored image id.
 */
package Viewer.Imaging.Dataset;

import com.syrobex.lib.dicomtools.AbstractImageDicomValueAccessor;
import com.syrobex.lib.imaging.ImageId;

class NullSeriesHeaderValueAccessor
extends AbstractImageDicomValueAccessor {
    final ImageId imageId;
    final NullSeriesHeader header;

    NullSeriesHeaderValueAccessor(NullSeriesHeader header, int imageNumber, ImageId imageId) {
        super(imageNumber);
        this.header = header;
        this.imageId = imageId;
    }

    @Override
    public Object getElementValue(int tag) {
        // Lookups go by image id, not by the image number given to the superclass. The tag list
        // comes from NullSeriesHeader's static getSupportedTags.
        return this.header.getElementValue(this.imageId, tag);
    }

    @Override
    public int[] getTags() {
        return NullSeriesHeader.getSupportedTags();
    }
}
