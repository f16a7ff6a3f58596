package MelvaVo;

import com.syrobex.lib.imaging.series.SeriesHeader;

/**
 * The series of a study under the name most of the viewer uses; every series that a
 * {@link SeriesSet} makes is one, so it may be handled as a {@link Series2} as well.
 */
public class DataSet extends Series2
{
    DataSet(SeriesSet seriesSet, SeriesHeader header)
    {
        super(seriesSet, header);
    }
}
