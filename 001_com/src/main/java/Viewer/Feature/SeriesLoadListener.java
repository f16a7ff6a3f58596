package Viewer.Feature;

import Viewer.Gui.Mainframe.ViewerFrame;

import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.viewer.datasource.DataSource;

/**
 * Notified about a series of a data source in a frame.
 */
public interface SeriesLoadListener
{
    /**
     * The imagesLoaded flag says whether image data arrived along with the header.
     */
    void onSeriesLoaded(ViewerFrame frame, DataSource dataSource, SeriesHeader header, boolean imagesLoaded);
}
