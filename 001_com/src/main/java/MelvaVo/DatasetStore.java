package MelvaVo;

import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.viewer.datasource.AbstractSeries;
import com.syrobex.viewer.datasource.DataSource;

/**
 * The patients, studies and series a viewer session has loaded, under the name the session and
 * the loaders keep them by; the work is that of {@link SeriesSet}.
 */
public class DatasetStore extends SeriesSet {

    /** The loaders' name for {@link #makeSeriesWithLocation}: the series of the header, read from the location. */
    public DataSet createDataSet(SeriesHeader header, AbstractSeries location) {
        return makeSeriesWithLocation(header, location);
    }

    /** The loaders' name for {@link #makeSeries}: the series of the header, served by the data source. */
    public DataSet createDataSet(SeriesHeader header, DataSource dataSource) {
        return makeSeries(header, dataSource);
    }
}
