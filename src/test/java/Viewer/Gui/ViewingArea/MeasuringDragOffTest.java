package Viewer.Gui.ViewingArea;

import static Viewer.Unconstructed.allocate;
import static Viewer.Unconstructed.set;

import static org.junit.Assert.assertFalse;

import Viewer.MouseHandler.ViewingAreaDragAndDropSourceListener;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * A measurement tool chosen in a frame that opened in Drag and Swap (ImageStickinessController.selectItem
 * turns the area's interaction off) takes the views' drag and drop off, and a release does not put it
 * back: left on, the first drag of the measurement was taken as a drag gesture of the view.
 */
public class MeasuringDragOffTest
{
    @Test
    public void measurementToolTakesDragAndDropOff() throws Exception
    {
        final Area area = (Area) allocate(Area.class);
        final Factory factory = (Factory) allocate(Factory.class);
        factory.enabled = true;
        final Listener listener = (Listener) allocate(Listener.class);
        listener.running = true;
        set(ViewingArea.class, area, "imageFactory", factory);
        set(ViewingArea.class, area, "dragListener", listener);

        area.setInteractive(false);
        assertFalse("drag and drop left on", listener.running);
        area.setPressed(false);
        assertFalse("drag and drop back on after the release", listener.running);
    }

    static class Area extends ViewingArea
    {
        Area()
        {
            super(null, null, null, null);
        }

        @Override
        public List getSeriesViews()
        {
            return new ArrayList();
        }
    }

    static class Factory extends MainViewingAreaFactory
    {
        boolean enabled;

        Factory()
        {
            super(null);
        }

        @Override
        public boolean isEnabled()
        {
            return enabled;
        }

        @Override
        public void setEnabled(boolean enabled)
        {
            this.enabled = enabled;
        }
    }

    static class Listener extends ViewingAreaDragAndDropSourceListener
    {
        boolean running;

        Listener()
        {
            super(null, null, null);
        }

        @Override
        public void start()
        {
            running = true;
        }

        @Override
        public void stop()
        {
            running = false;
        }
    }
}
