package Viewer.Gui.ViewingArea;

import static Viewer.Unconstructed.allocate;

import static org.junit.Assert.assertEquals;

import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Layout.Grid;
import Viewer.Layout.GridLayoutManager;
import Viewer.Layout.GridUtils;
import Viewer.Layout.LayoutDialog;

import java.lang.reflect.Field;
import java.awt.Rectangle;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JRadioButton;

import org.junit.Test;

/**
 * View > Series Layout...: the series grid the dialog reads (its Rows/Columns, and what it compares
 * a chosen size with before applying it) is the viewing area's grid with the series layout in its
 * monitor's cell; it read the monitors' bare shape, always 1x1, so 1x1 was never applied. Its Rows
 * and Columns are those of the layout shown: one row of two views (new Grid(1, 2), as its 1x2
 * button builds it) reads Rows 1, Columns 2 and two rows of one Rows 2, Columns 1, which Ok keeps.
 */
public class SeriesLayoutDialogGridTest
{
    @Test
    public void theDialogReadsTheAreasSeriesLayout() throws Exception
    {
        Grid layout = new Grid(1, 1);
        layout.setCell(0, 0, new Grid(2, 1));

        assertEquals(layout, adapter(layout).getSeriesGrid());
    }

    @Test
    public void theDialogShowsTheRowsAndColumnsOfTheLayout() throws Exception
    {
        assertEquals(Arrays.asList(1, 2), shown(new Grid(1, 2)));
        assertEquals(Arrays.asList(2, 1), shown(new Grid(2, 1)));
    }

    /**
     * Two screens side by side, 1920 and 1280 wide: the layout is given to each screen's cell, a
     * view on the first and two on the second, or one row of five split as three and two.
     */
    @Test
    public void aLayoutIsSpreadOverTwoScreensSideBySide()
    {
        Grid screens = SeriesListHelper.buildGridFromRectangles(Arrays.asList(new Rectangle(0, 0, 1920, 1200),
                new Rectangle(1920, 0, 1280, 1200)), new Rectangle(0, 0, 3200, 1200), 0.5);
        Map<Integer, List<Integer>> views = new HashMap<Integer, List<Integer>>();
        views.put(0, Arrays.asList(0));
        views.put(1, Arrays.asList(1, 2));

        Grid sized = SeriesListHelper.buildSizedGrid(views, new Rectangle(0, 0, 3200, 1200), screens);
        assertEquals(Arrays.asList(1, 2), Arrays.asList(GridUtils.leafCountAtIndex(sized, 0), GridUtils.leafCountAtIndex(sized, 1)));

        Grid area = new Grid(1, 1);
        area.setCell(0, 0, new Grid(1, 5));
        Grid spread = SeriesListHelper.buildGridFromSource(views, new Rectangle(0, 0, 3200, 1200), screens, area);
        assertEquals(Arrays.asList(new Grid(1, 3), new Grid(1, 2)), Arrays.asList(GridUtils.getCell(spread, 0), GridUtils.getCell(spread, 1)));
    }

    private static List shown(Grid series) throws Exception
    {
        Grid layout = new Grid(1, 1);
        layout.setCell(0, 0, series);
        LayoutDialog dialog = (LayoutDialog) allocate(LayoutDialog.class);
        set(dialog, "layoutHost", adapter(layout));
        set(dialog, "imageLayoutButton", new JRadioButton());
        set(dialog, "seriesLayoutButton", new JRadioButton("", true));
        return Arrays.asList(call(dialog, "gridRows"), call(dialog, "gridColumns"));
    }

    private static GridLayoutAdapter adapter(Grid layout) throws Exception
    {
        Area area = (Area) allocate(Area.class);
        area.panel = new JPanel(new GridLayoutManager(layout))
        {
            @Override
            public boolean isShowing()
            {
                return true;
            }
        };
        area.policy = new ViewingAreaGridController(area);
        Frame frame = (Frame) allocate(Frame.class);
        frame.area = area;
        return new GridLayoutAdapter(frame);
    }

    private static void set(Object target, String name, Object value) throws Exception
    {
        Field field = LayoutDialog.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    private static Object call(Object target, String name) throws Exception
    {
        Method method = LayoutDialog.class.getDeclaredMethod(name);
        method.setAccessible(true);
        return method.invoke(target);
    }

    static class Frame extends ViewingFrame
    {
        ViewingArea area;

        Frame()
        {
            super(null, null, FrameExtender.FrameType.VIEWER);
        }

        @Override
        public ViewingArea getViewingArea()
        {
            return area;
        }
    }

    static class Area extends ViewingArea
    {
        JPanel panel;
        GridLayoutPolicy policy;

        Area()
        {
            super(null, null, null, null);
        }

        @Override
        public JPanel getPanel()
        {
            return panel;
        }

        @Override
        public GridLayoutPolicy getLayoutPolicy()
        {
            return policy;
        }
    }
}
