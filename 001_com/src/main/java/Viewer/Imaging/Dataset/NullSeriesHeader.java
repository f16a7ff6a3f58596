/*
 * Implements a series header with no images that answers exactly one element. Tag 426 yields the
 * string given at construction for any image number, and every other tag yields null. Per-image
 * getters pass the image number through checkIndex and then return neutral values. Value accessors
 * read back through this header.
 */
package Viewer.Imaging.Dataset;

import com.syrobex.lib.dicomtools.ImageDicomValueAccessor;
import com.syrobex.lib.imaging.DisplayShutter;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.AbstractSeriesHeader;
import com.syrobex.lib.imaging.series.SeriesHeaderMissingValueException;

public class NullSeriesHeader
extends AbstractSeriesHeader {
    private final String value;

    public NullSeriesHeader(String value) {
        this.value = value;
    }

    @Override
    public Object getElementValue(int imageNumber, int tag) {
        if (tag == 426) {
            return this.value;
        }
        return null;
    }

    @Override
    public int getNumberOfImages() {
        return 0;
    }

    @Override
    public int getImagePixelValueShift(int imageNumber) throws SeriesHeaderMissingValueException {
        // Each per-image getter calls checkIndex before returning, so any image number that check
        // rejects fails before the neutral value is reached.
        this.checkIndex(imageNumber);
        return 0;
    }

    @Override
    public int getImageFrameNumber(int imageNumber) throws SeriesHeaderMissingValueException {
        this.checkIndex(imageNumber);
        return 0;
    }

    @Override
    public boolean hasImagePercentile(int imageNumber, String descriptor) {
        this.checkIndex(imageNumber);
        return false;
    }

    @Override
    public double getImagePercentile(int imageNumber, String descriptor) throws SeriesHeaderMissingValueException {
        this.checkIndex(imageNumber);
        // Once the index check passes, this always throws, which matches hasImagePercentile
        // reporting false.
        throw new SeriesHeaderMissingValueException("Percentile values not available from NullSeriesHeader");
    }

    @Override
    public DisplayShutter getImageDisplayShutter(int imageNumber) {
        this.checkIndex(imageNumber);
        return null;
    }

    @Override
    public ImageDicomValueAccessor getValueAccessor(ImageId imageId) {
        // The accessor is built with image number 0 whatever imageId is given.
        return new NullSeriesHeaderValueAccessor(this, 0, imageId);
    }
}
