package Viewer.Gui.ViewingArea;

import static Viewer.Unconstructed.allocate;

import static org.junit.Assert.assertEquals;

import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.ViewerFrame2;
import Viewer.Layout.Grid;
import Viewer.Layout.GridLayoutManager;

import javax.swing.JPanel;

import org.junit.Test;

/**
 * View > Series Layout...: the series grid the dialog reads (its Rows/Columns, and what it compares
 * a chosen size with before applying it) is the viewing area's grid with the series layout in its
 * monitor's cell, here 1x2; it read the monitors' bare shape, always 1x1, so 1x1 was never applied.
 */
public class SeriesLayoutDialogGridTest
{
    @Test
    public void theDialogReadsTheAreasSeriesLayout() throws Exception
    {
        Grid layout = new Grid(1, 1);
        layout.setCell(0, 0, new Grid(2, 1));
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

        assertEquals(layout, new GridLayoutAdapter(frame).getSeriesGrid());
    }

    static class Frame extends ViewerFrame2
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
