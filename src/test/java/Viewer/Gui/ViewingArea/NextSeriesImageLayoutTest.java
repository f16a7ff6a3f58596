package Viewer.Gui.ViewingArea;

import static Viewer.Unconstructed.allocate;
import static org.junit.Assert.assertEquals;

import Viewer.Imaging.Dataset.DicomSeriesReader;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.Dataset.SeriesSplittingOptions;
import Viewer.Layout.Grid;
import Viewer.Layout.OrderIdUtilities;
import Viewer.Layout.SeriesViewDescription;
import Viewer.Unconstructed;

import com.syrobex.lib.dicomtools.DefaultDicomObjectSupplier;
import com.syrobex.lib.imaging.series.DicomSeriesHeader;

import java.lang.reflect.Method;
import java.util.List;

import org.junit.Test;

/**
 * Page Down in a view laid out as one row of two images (View > Image Layout 1x2, new Grid(1, 2))
 * shows the next series in the same image layout: the layout the factory makes for it takes the
 * view's grid as one row of two. Page Up then shows the series before in its view taken back from
 * the history, laid out again as one row of two.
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

        assertEquals("1x2", layout.getNumberOfRows() + "x" + layout.getNumberOfColumns());
    }

    @Test
    public void seriesShownBeforeComesBackInTheViewsImageLayout() throws Exception
    {
        ImageDataset dataset = new DicomSeriesReader(new DicomSeriesHeader(DefaultDicomObjectSupplier.transform(
            List.of(AutoLinkedStackingTest.image("1.2.3.4.1", 0, 0)))), new SeriesSplittingOptions(false, false, false, false))
            .createValidatedDataset(null, 0);
        SeriesViewDescription layout = new SeriesViewDescription();
        layout.setGridSize(1, 2);
        ViewingGrid grid = new ViewingGrid((ViewingArea) allocate(Area.class), null);
        grid.ensureSize(1);
        grid.setViewingGridElement(0, ViewingGridElement.forDataset(dataset, layout, OrderIdUtilities.CURRENT_ORDER_ID));
        ShownBefore view = (ShownBefore) allocate(ShownBefore.class);
        Unconstructed.set(ShownSeriesView.class, view, "dataset", dataset);
        Unconstructed.set(SeriesView.class, view, "layoutModel", new GridHolder(new SeriesViewDescription(), null));
        grid.history.add(view, false);

        // false: the view is the one taken back from the history, no new one is made
        assertEquals(false, grid.loadDatasetAt(0, dataset));
        assertEquals(new Grid(1, 2), view.getLayoutModel().getGrid());
    }

    /** A view of the series, in the history; its Swing part is not built headless. */
    static class ShownBefore extends ShownSeriesView
    {
        @Override
        public void setGrid(Grid grid, boolean force, Object initiator)
        {
            getLayoutModel().setGrid(grid);
        }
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
