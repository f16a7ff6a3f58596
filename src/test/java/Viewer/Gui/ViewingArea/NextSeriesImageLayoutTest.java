package Viewer.Gui.ViewingArea;

import static Viewer.Unconstructed.allocate;
import static org.junit.Assert.assertEquals;

import Viewer.Layout.Grid;
import Viewer.Layout.SeriesViewDescription;
import Viewer.Unconstructed;

import java.lang.reflect.Method;

import org.junit.Test;

/**
 * Page Down in a view laid out as one row of two images (View > Image Layout 1x2, new Grid(1, 2))
 * shows the next series in the same image layout: the layout the factory makes for it takes the
 * view's grid as one row of two.
 */
public class NextSeriesImageLayoutTest
{
    @Test
    public void nextSeriesKeepsTheViewsImageLayout() throws Exception
    {
        GridHolder slot = new GridHolder(new SeriesViewDescription(), null);
        slot.setGrid(new Grid(1, 2));
        SeriesView view = (SeriesView) allocate(ShownSeriesView.class);
        Unconstructed.set(SeriesView.class, view, "layoutModel", slot);
        Area area = (Area) allocate(Area.class);
        area.view = view;
        SeriesLayoutDialogGridTest.Frame frame = (SeriesLayoutDialogGridTest.Frame) allocate(SeriesLayoutDialogGridTest.Frame.class);
        frame.area = area;
        ViewingAreaImageFactory factory = (ViewingAreaImageFactory) allocate(MainViewingAreaFactory.class);
        Unconstructed.set(ViewingAreaImageFactory.class, factory, "mainframe", frame);

        Method apply = ViewingAreaImageFactory.class.getDeclaredMethod("applySeriesGrid", SeriesViewDescription.class, int.class);
        apply.setAccessible(true);
        SeriesViewDescription layout = (SeriesViewDescription) apply.invoke(factory, new SeriesViewDescription(), 0);

        assertEquals("1x2", layout.getNumberOfRows2() + "x" + layout.getNumberOfColumns2());
    }

    static class Area extends SeriesLayoutDialogGridTest.Area
    {
        SeriesView view;

        @Override
        public SeriesView getSeriesViewAt(int location)
        {
            return view;
        }
    }
}
