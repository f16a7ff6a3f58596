/*
 * Builds two CT series with the same frame of reference from DICOM objects made in memory. Each
 * series sits in a chain of stubs made with allocate, with their fields set by hand: View gives
 * its Series, Series gives its Area, Area gives its Frame, and the Frame gives the stacking
 * session. A LinkedViewSynchronizer of the partner series gets a link-mode event and then a source
 * event from the scrolled view. The test checks the partner's loader position after each event.
 */
package Viewer.Gui.ViewingArea;

import static Viewer.Unconstructed.allocate;

import static org.junit.Assert.assertEquals;

import Viewer.Event.ImageViewSourceEvent;
import Viewer.Event.ViewLinkModeEvent;
import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Imaging.Dataset.DicomSeriesReader;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.Dataset.SeriesSplittingOptions;
import Viewer.Imaging.SliceDisplay.SliceViewport;
import Viewer.Imaging.SliceDisplay.StackPosition;
import Viewer.Imaging.SliceDisplay.ViewerStack;
import Viewer.Layout.SeriesViewDescription;
import Viewer.Session.LinkedStackingSession;
import Viewer.Session.PriorColourSession;
import Viewer.Session.ViewLinkMode;

import com.archimed.dicom.DicomObject;
import com.syrobex.lib.dicomtools.DefaultDicomObjectSupplier;
import com.syrobex.lib.imaging.series.DicomSeriesHeader;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import org.junit.Test;

/**
 * Auto linked stacking: once the frame's link mode turns to it (the ViewLinkModeEvent the stacking
 * session fires), scrolling one CT series moves its partner of the same frame of reference to the
 * slice at the same position (LinkedViewSynchronizer through AutoStackingLinkMode), whatever the
 * two series' slice spacing.
 */
public class AutoLinkedStackingTest
{
    @Test
    public void scrollingOneSeriesMovesItsPartnerByPosition() throws Exception
    {
        // series A: slices at z = 0, 10, 20, 30; series B: slices at z = 10, 15, 20, 25, 30; A scrolled
        // to z = 30 (its 4th slice) takes B to z = 30 (its 5th)
        List first = new ArrayList();
        for (int i = 0; i < 4; i++)
            first.add(image("1.2.3.4.1", i, 10 * i));
        List second = new ArrayList();
        for (int i = 0; i < 5; i++)
            second.add(image("1.2.3.4.2", i, 10 + 5 * i));
        // The session is a PriorColourSession made with allocate; the Frame returns it from
        // getStackingSession.
        Frame frame = (Frame) allocate(Frame.class);
        frame.session = (LinkedStackingSession) allocate(PriorColourSession.class);
        Area area = (Area) allocate(Area.class);
        area.frame = frame;
        // The scrolled series starts at index 3 (z = 30) and the partner at index 0 (z = 10).
        Series scrolled = series(first, 3, area);
        Series partner = series(second, 0, area);

        LinkedViewSynchronizer synchronizer = new LinkedViewSynchronizer(partner);
        // Only the mode changes here, so the partner does not move; the assertion below still
        // expects index 0.
        synchronizer.eventReceived(new ViewLinkModeEvent(frame, null, false, ViewLinkMode.AUTO_LINKED_STACKING, true,
            false, false));
        assertEquals(0, partner.stack.getLoader().getPosition().getIndex());
        // The scrolled view is at z = 30; the partner's slice at z = 10 + 5 × 4 = 30 is index 4.
        synchronizer.eventReceived(new ImageViewSourceEvent(scrolled.view));

        assertEquals(4, partner.stack.getLoader().getPosition().getIndex());
    }

    private static Series series(List images, int index, Area area) throws Exception
    {
        // Turns the DICOM objects into a series header and reads it, with every splitting option
        // off, into one validated dataset.
        ImageDataset dataset = new DicomSeriesReader(new DicomSeriesHeader(DefaultDicomObjectSupplier.transform(images)),
            new SeriesSplittingOptions(false, false, false, false)).createValidatedDataset(null, 0);
        Series series = (Series) allocate(Series.class);
        series.area = area;
        // The stack wraps the dataset; the view below shows that stack at the given index and
        // points back to this series.
        series.stack = ViewerStack.create(dataset, new SeriesViewDescription());
        series.view = (View) allocate(View.class);
        series.view.context = series;
        series.view.slice = new SliceViewport(series.stack, new StackPosition(index));
        return series;
    }

    /**
     * Builds one 64 by 64 CT slice. Every slice of both series shares one study value, and the
     * series argument also serves as the series value. Position is set through the standard DICOM
     * group and element pairs.
     */
    static DicomObject image(String series, int number, double z) throws Exception
    {
        DicomObject image = new DicomObject();
        image.set(62, "1.2.840.10008.5.1.4.1.1.2");
        // Adding the slice number keeps each instance UID unique within its series.
        image.set(63, series + "." + number);
        image.set(81, "CT");
        image.set(425, "1.2.3.4");
        image.set(426, series);
        image.set(430, Integer.valueOf(number + 1));
        image.set(466, Integer.valueOf(64));
        image.set(467, Integer.valueOf(64));
        // Image Position (0020,0032): x and y are fixed, and z places the slice; with the
        // orientation below, rows run along x and columns along y, so the slice normal is z.
        double[] position = { -32, -32, z };
        for (int i = 0; i < 3; i++)
            image.set_ge(0x0020, 0x0032, Double.toString(position[i]), i);
        double[] orientation = { 1, 0, 0, 0, 1, 0 };
        for (int i = 0; i < 6; i++)
            image.set_ge(0x0020, 0x0037, Double.toString(orientation[i]), i);
        // Frame of Reference UID (0020,0052) is equal for both series, which makes them partners
        // for auto linking.
        image.set_ge(0x0020, 0x0052, "1.2.3.9");
        // Pixel Spacing (0028,0030) is 1 by 1, set as two indexed values.
        image.set_ge(0x0028, 0x0030, "1", 0);
        image.set_ge(0x0028, 0x0030, "1", 1);
        return image;
    }

    /**
     * Frame stub: its stacking session comes from the field, it has no extenders, and it fires no
     * events, so the synchronizer's events go nowhere.
     */
    static class Frame extends ViewingFrame
    {
        LinkedStackingSession session;

        Frame()
        {
            super(null, null, FrameExtender.FrameType.VIEWER);
        }

        @Override
        public LinkedStackingSession getStackingSession()
        {
            return session;
        }

        @Override
        public FrameExtender findExtender(Class type)
        {
            return null;
        }

        @Override
        public void fireEvent(EventObject event)
        {
        }
    }

    /**
     * Area stub: it leads to the frame and has no selected series view.
     */
    static class Area extends ViewingArea
    {
        Frame frame;

        Area()
        {
            super(null, null, null, null);
        }

        @Override
        public Viewer.Gui.Mainframe.BaseViewerFrame getFrame()
        {
            return frame;
        }

        @Override
        public SeriesView getSelectedSeriesView()
        {
            return null;
        }
    }

    /**
     * Series stub: it returns its fields, reads the dataset through the stack, and refresh and
     * notifyViewsLoaded do nothing.
     */
    static class Series extends SeriesView
    {
        Area area;
        ViewerStack stack;
        View view;

        Series()
        {
            super(null, null, null, false, 0, false);
        }

        @Override
        public ViewingArea getViewingArea()
        {
            return area;
        }

        @Override
        public ViewerStack getDisplayedDataset()
        {
            return stack;
        }

        @Override
        public ImageDataset getDataset()
        {
            return stack.getDataset();
        }

        @Override
        public ImageView getSelectedView()
        {
            return view;
        }

        @Override
        public boolean isDisposed()
        {
            return false;
        }

        @Override
        public void refresh()
        {
        }

        @Override
        public void notifyViewsLoaded()
        {
        }
    }

    /**
     * View stub: the dataset comes through its series and the slice position from its viewport.
     */
    static class View extends ImageView
    {
        SeriesView context;
        SliceViewport slice;

        View()
        {
            super(null, null, null);
        }

        @Override
        public SeriesView getContext()
        {
            return context;
        }

        @Override
        public ImageDataset getDataset()
        {
            return context.getDataset();
        }

        @Override
        public SliceViewport getSliceDisplay()
        {
            return slice;
        }
    }
}
