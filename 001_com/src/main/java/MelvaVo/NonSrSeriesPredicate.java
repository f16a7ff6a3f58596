/*
 * Commons-collections predicate that accepts a SeriesHeader only when its series modality is not a
 * structured report, as decided by StructuredReportFeature.isStructuredReport.
 */
package MelvaVo;

import com.syrobex.lib.imaging.series.SeriesHeader;

import org.apache.commons.collections.Predicate;

class NonSrSeriesPredicate implements Predicate {
    final SrPredicateProvider provider;

    NonSrSeriesPredicate(SrPredicateProvider provider) {
        this.provider = provider;
    }

    @Override
    public boolean evaluate(Object object) {
        // Any object that is not a SeriesHeader fails here with a ClassCastException.
        SeriesHeader header = (SeriesHeader) object;

        return !StructuredReportFeature.isStructuredReport(header.getSeriesModality());
    }
}
