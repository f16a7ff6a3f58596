/*
 * Base series header that fills in fixed defaults for per-image values it does not carry, always
 * checking the image index first. Subclasses supply the rest of AbstractSeriesHeader.
 */
package MelvaVo;

import com.syrobex.datamodels.dicom.SeriesType;
import com.syrobex.lib.imaging.DisplayShutter;
import com.syrobex.lib.imaging.series.AbstractSeriesHeader;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.imaging.series.SeriesHeaderMissingValueException;

abstract class MinimalSeriesHeader extends AbstractSeriesHeader
{
    /**
     * Uses the series type named by s when it is known, otherwise derives one from the header
     * through SeriesTypeFallback.
     */
    protected static SeriesType resolveSeriesType(SeriesHeader seriesheader, String s)
    {
        SeriesType seriestype = SeriesType.lookup(s);
        if (seriestype.isKnown())
            return seriestype;
        else
            return SeriesTypeFallback.getSeriesTypeFromHeader(seriesheader);
    }

    /**
     * A count of zero skips the index check. A negative count logs a warning and skips it as well,
     * so only positive counts reach the base check.
     */
    @Override
    public void checkIndex(int i)
    {
        int j = getNumberOfImages();
        if (j == 0)
            return;
        if (j < 0)
        {
            Viewer.Util.Log.warning((new StringBuilder()).append("Series ").append(getSeriesInstanceUid()).append(" has a negative number of images: ").append(j).append(". Will ignore (see BZ48912).").toString());
            return;
        } else
        {
            super.checkIndex(i);
            return;
        }
    }

    /**
     * Each per-image getter here validates the index and then returns a fixed default: shift 0,
     * frame number 0, no percentile and a null shutter.
     */
    @Override
    public int getImagePixelValueShift(int i)
        throws com.syrobex.lib.imaging.series.SeriesHeaderMissingValueException
    {
        checkIndex(i);
        return 0;
    }

    @Override
    public int getImageFrameNumber(int i)
        throws com.syrobex.lib.imaging.series.SeriesHeaderMissingValueException
    {
        checkIndex(i);
        return 0;
    }

    @Override
    public boolean hasImagePercentile(int i, String s)
    {
        checkIndex(i);
        return false;
    }

    /**
     * Throws after the index check even for a valid index, which matches hasImagePercentile
     * returning false.
     */
    @Override
    public double getImagePercentile(int i, String s)
        throws com.syrobex.lib.imaging.series.SeriesHeaderMissingValueException
    {
        checkIndex(i);
        throw new SeriesHeaderMissingValueException("Percentile values not available from MinimalSeriesHeader");
    }

    @Override
    public DisplayShutter getImageDisplayShutter(int i)
    {
        checkIndex(i);
        return null;
    }
}
