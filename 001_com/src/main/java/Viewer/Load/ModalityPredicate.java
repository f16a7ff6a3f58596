/*
 * Accepts a SeriesHeader unless SeriesFilters excludes its modality; any other object type fails
 * the cast with a ClassCastException.
 */
package Viewer.Load;

import com.syrobex.lib.imaging.series.SeriesHeader;

import org.apache.commons.collections.Predicate;

final class ModalityPredicate
    implements Predicate
{
    @Override
    public boolean evaluate( Object object )
    {
        SeriesHeader seriesHeader = (SeriesHeader) object;
        return SeriesFilters.isLoadable( seriesHeader.getSeriesModality() );
    }
}
