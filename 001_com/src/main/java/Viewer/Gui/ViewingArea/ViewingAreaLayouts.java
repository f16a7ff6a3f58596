package Viewer.Gui.ViewingArea;

/**
 * The name some callers give SeriesListHelper: its grid and monitor layout helpers of a viewing area.
 */
public final class ViewingAreaLayouts extends SeriesListHelper {

    private ViewingAreaLayouts() {}
}
