package Viewer.Gui.ViewingArea;

import static Viewer.Unconstructed.allocate;
import static org.junit.Assert.assertTrue;

import Viewer.Layout.SeriesViewDescription;
import Viewer.Unconstructed;

import java.util.List;

import org.junit.Test;

/**
 * View > Image Layout 1x2, then stacking: the right cell shows the next image too, so it counts as
 * showing the current slice and ImageView.refresh redraws it, not only the selected left cell.
 */
public class ImageLayoutStackingRedrawTest
{
    @Test
    public void theOtherCellOfAnImageLayoutIsRedrawnWhenStacked() throws Exception
    {
        TwoCells series = (TwoCells) allocate(TwoCells.class);
        Area area = (Area) allocate(Area.class);
        area.view = series;
        Unconstructed.set(ShownSeriesView.class, series, "area", area);
        ImageView right = (ImageView) allocate(ImageView.class);
        Unconstructed.set(ImageView.class, right, "context", series);
        ViewSlotImpl slot = new ViewSlotImpl(new SeriesViewDescription(), null);
        slot.setSliceIndex(1);
        Unconstructed.set(ImageView.class, right, "displayState", slot);

        assertTrue(right.isCurrentSliceVisible());
    }

    /** A series view in a 1x2 image layout with its left cell selected. */
    static class TwoCells extends ShownSeriesView
    {
        @Override
        public int getImageViewCount()
        {
            return 2;
        }
    }

    static class Area extends NextSeriesImageLayoutTest.Area
    {
        @Override
        public List getSeriesViews()
        {
            return List.of(view);
        }
    }
}
