package Viewer.Gui.ViewingArea;

import com.syrobex.viewer.layout.protocol.ViewLayoutUtils;

import java.util.List;

/**
 * The name some callers give SeriesListHelper: its grid and monitor layout helpers of a viewing area.
 */
public final class ViewingAreaLayouts extends SeriesListHelper {

    private ViewingAreaLayouts() {}

    public static List<SeriesView> getSeriesViews(ViewingArea area) {
        return seriesViews(area);
    }

    /** Fits the given series views of the area (see ViewLayoutUtils.applyLayoutTo). */
    public static void applyLayoutTo(ViewingArea area, List<SeriesView> views) {
        ViewLayoutUtils.applyLayoutTo(area, views);
    }
}
