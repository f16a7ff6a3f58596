package Viewer.Imaging.Dataset;

import com.syrobex.lib.imaging.series.SeriesHeader;

import java.util.List;

/**
 * Builds the slice geometry of a set of images of a series from their image grids.
 */
final class SliceGeometryFactory {

    private SliceGeometryFactory() {
    }

    static ImageSeries createSeries(SeriesHeader header, List imageIds) {
        return GridSeries.createSeries(header, imageIds);
    }
}
