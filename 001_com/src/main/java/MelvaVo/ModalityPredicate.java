/*
 * Casts its argument to SeriesHeader and accepts it unless the series modality is excluded by
 * ModalityFilters.
 */
package MelvaVo;

import com.syrobex.lib.imaging.series.SeriesHeader;

import org.apache.commons.collections.Predicate;

final class ModalityPredicate implements Predicate
{
    public boolean evaluate(Object header)
    {
        return ModalityFilters.isModalityIncluded(((SeriesHeader) header).getSeriesModality());
    }
}
