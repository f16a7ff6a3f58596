/*
 * Supplies a compression fraction for a series, computed from its header.
 */
package Viewer.Imaging.Dataset;

import com.syrobex.lib.imaging.series.SeriesHeader;

public interface CompressionFractionProvider
{
   double getCompressionFraction(SeriesHeader header);
}
