package Viewer.Gui.ViewingArea;

import java.util.List;

/**
 * The name some callers give SeriesListHelper: its grid and monitor layout helpers of a viewing area.
 */
public final class ViewingAreaLayouts extends SeriesListHelper {

    private ViewingAreaLayouts() {}

    public static List<SeriesView> getSeriesViews(ViewingArea area) {
        return seriesViews(area);
    }
}
