/*
 * Builds a BufferConfig from the id count, the row and column counts of the first id's header
 * entry, and the largest component count over all ids. Only the first id supplies the dimensions.
 */
package Viewer.Imaging.Dataset;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.imaging.series.SeriesHeaderMissingValueException;
import com.syrobex.lib.j2cprotocol.J2cProtocolException;

import Viewer.Util.SeriesPixelStats;

import java.util.Iterator;
import java.util.List;

/**
 * Takes a Series and a set of IDs, determines the BufferConfig
 * for all those IDs.
 */
public class SeriesSizeCalculator
{

	public static BufferConfig createSeriesInfo(SeriesHeader h,
            List ids) throws J2cProtocolException
    {
        int width;
        int height;
        try {
            // An empty id list fails here with IndexOutOfBoundsException, before any header
            // lookup.
            final ImageId id = (ImageId) ids.get(0);
            final int headerIndex = id.getSeriesHeaderIndex();
            width = h.getImageColumns(headerIndex);
            height = h.getImageRows(headerIndex);
        } catch (SeriesHeaderMissingValueException e) {
            J2cProtocolException protocolException = new J2cProtocolException("Parse error in SeriesHeader.ish file: expected value: " + e);
            // The missing-value failure is rethrown as the declared protocol exception, keeping
            // its stack trace.
            protocolException.setStackTrace(e.getStackTrace());
            throw protocolException;
        }
        return new BufferConfig(ids.size(), height, width, maxSampleCount(h, ids));
    }

	private static int maxSampleCount(SeriesHeader h, List ids) {
		// Starts at 1, so the result is never below 1; ids with 1, 3 and 1 components give 3.
		int max = 1;
		for (Iterator i = ids.iterator(); i.hasNext();) {
            ImageId id = (ImageId) i.next();
            int c = SeriesPixelStats.getNumberOfComponents(h, id);
            if (c > max)
            {
                max = c;
            }
        }
		return max;
	}

}
