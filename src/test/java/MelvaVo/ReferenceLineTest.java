/*
 * Builds an axial and a coronal three-slice CT series in memory and wraps a chosen slice of each
 * in a minimal image view. With these it checks the reference-line source and the 3-D cursor. The
 * line and its label are read by reflection from the renderer's LineOverlay fields. All views
 * share one Area, whose toAbsoluteLocation answers with whatever location a test stores; this is
 * how the cursor test places the pressed point.
 */
package MelvaVo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import Viewer.Event.ImageViewSourceEvent;
import Viewer.Gui.Mainframe.BaseViewerFrame;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Gui.ViewingArea.ShownSeriesView;
import Viewer.Gui.ViewingArea.ViewingArea;
import Viewer.Imaging.Dataset.DicomSeriesReader;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.Dataset.SeriesSplittingOptions;
import Viewer.Imaging.SliceDisplay.LineOverlay;
import Viewer.Imaging.SliceDisplay.SliceViewport;
import Viewer.Imaging.SliceDisplay.StackPosition;
import Viewer.Imaging.SliceDisplay.ViewerStack;
import Viewer.Layout.SeriesViewDescription;

import com.archimed.dicom.DicomObject;
import com.syrobex.lib.dicomtools.DefaultDicomObjectSupplier;
import com.syrobex.lib.imaging.series.DicomSeriesHeader;
import com.syrobex.lib.imaging.transform.AbsoluteLocation;
import com.syrobex.lib.imaging.transform.BoundedLine;
import com.syrobex.lib.imaging.transform.Coordinate4D;

import java.awt.geom.Point2D;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import static Viewer.Unconstructed.allocate;

/**
 * Reference lines and the 3-D cursor over an axial and a coronal CT series of one frame of
 * reference (axial slices at z = 0, 10, 20; coronal slices at y = -10, 0, 10; 64 x 64 pixels of
 * 1 mm): an axial slice shows where the coronal slice selected in another view cuts it
 * (CurrentSliceSource over the two views' slice planes), labelled with that slice's number, and
 * follows that slice when the coronal view is scrolled; the cursor's cross lies on each view's own
 * slice where the pressed point is.
 */
public class ReferenceLineTest
{
    @Test
    public void coronalSliceCutsTheAxialSliceAlongItsLine() throws Exception
    {
        // Axial index 1 lies at z = 10 and coronal index 1 at y = 10 * 1 - 10 = 0, so the cut is
        // expected along y = 0 in the plane z = 10.
        View axialView = view(slice(AXIAL, 1));
        View coronalView = view(slice(CORONAL, 1));

        CurrentSliceSource lines = new CurrentSliceSource(axialView, coronalView);

        BoundedLine line = line(lines);
        assertNotNull("no reference line", line);
        assertEquals(0.0, line.getStart().getY(), 1e-6);
        assertEquals(0.0, line.getEnd().getY(), 1e-6);
        assertEquals(10.0, line.getStart().getZ(), 1e-6);
        // Both series run along +x from -32 over 64 columns, so the line spans the full width from
        // x = -32 to 32.
        assertEquals(64.0, Math.abs(line.getEnd().getX() - line.getStart().getX()), 1e-6);
        // The label is the coronal slice's instance number, index 1 plus 1.
        assertEquals("2", label(lines));
    }

    /** A wheel or arrow-key scroll (SeriesNavigator.scrollToOffset) tells the views by an ImageViewSourceEvent. */
    @Test
    public void lineFollowsTheCoronalViewScrolled() throws Exception
    {
        View axialView = view(slice(AXIAL, 1));
        View coronalView = view(slice(CORONAL, 1));
        CurrentSliceSource lines = new CurrentSliceSource(axialView, coronalView);

        // Moves the coronal view one slice on, to index 2 at y = 10; the source learns of it only
        // through the event sent next.
        coronalView.slice.getDisplayedDataset().getNavigator().scrollToOffset(1, false);
        lines.eventReceived(new ImageViewSourceEvent(coronalView));

        assertEquals(10.0, line(lines).getStart().getY(), 1e-6);
        // Index 2 carries instance number 3.
        assertEquals("3", label(lines));
    }

    /** Pressed on axial slice 2 at column 20, row 42: world (-12, 10, 10), on coronal slice 3 at column 20, row 22. */
    @Test
    public void cursorCrossIsOnThePressedPointInTheCoronalView() throws Exception
    {
        View axialView = view(slice(AXIAL, 1));
        View coronalView = view(slice(CORONAL, 2));
        // On axial index 1 (z = 10), column 20 and row 42 give (-32 + 20, -32 + 42, 10) = (-12,
        // 10, 10); the area hands this point back for any frame of reference.
        AREA.location = new AbsoluteLocation(
            axialView.slice.getReferenceImageParameters().getFrameOfReference(), new Coordinate4D(-12, 10, 10));

        // Coronal index 2 has its origin at (-32, 10, 32); stepping along a row moves +x and down
        // a column moves -z.
        Point2D cross = new Cursor3DSliceLocator(new Cursor3DLayer(coronalView, axialView), coronalView).getTargetPoint();

        // Column = -12 - (-32) = 20 and row = 32 - 10 = 22.
        assertEquals(20.0, cross.getX(), 1e-6);
        assertEquals(22.0, cross.getY(), 1e-6);
    }

    private static final List AXIAL = new ArrayList();
    private static final List CORONAL = new ArrayList();
    private static final Area AREA;

    static
    {
        try
        {
            AREA = (Area) allocate(Area.class);
            for (int i = 0; i < 3; i++)
            {
                // Axial origins are (-32, -32, 10i) with directions +x and +y. Coronal origins are
                // (-32, 10i - 10, 32) with directions +x and -z, which puts the coronal slices at
                // y = -10, 0, 10.
                AXIAL.add(image("1.2.3.4.1", i, new double[] { -32, -32, 10 * i }, new double[] { 1, 0, 0, 0, 1, 0 }));
                CORONAL.add(image("1.2.3.4.2", i, new double[] { -32, 10 * i - 10, 32 }, new double[] { 1, 0, 0, 0, 0, -1 }));
            }
        }
        catch (Exception e)
        {
            // Any failure while building the images makes the class fail to load, instead of
            // running tests against partly filled series.
            throw new ExceptionInInitializerError(e);
        }
    }

    private static BoundedLine line(CurrentSliceSource lines) throws Exception
    {
        Field field = LineOverlay.class.getDeclaredField("line");
        field.setAccessible(true);
        // The source's referenceLineRenderer is read as a LineOverlay; a null line means no cut
        // was computed.
        return (BoundedLine) field.get(lines.referenceLineRenderer);
    }

    private static Object label(CurrentSliceSource lines) throws Exception
    {
        Field label = LineOverlay.class.getDeclaredField("label");
        label.setAccessible(true);
        return label.get(lines.referenceLineRenderer);
    }

    private static SliceViewport slice(List images, int index) throws Exception
    {
        // The three images are read as one series with all four splitting options false, and the
        // viewport then starts at the given stack index.
        ImageDataset dataset = new DicomSeriesReader(new DicomSeriesHeader(DefaultDicomObjectSupplier.transform(images)),
            new SeriesSplittingOptions(false, false, false, false)).createValidatedDataset(null, 0);
        return new SliceViewport(ViewerStack.create(dataset, new SeriesViewDescription()), new StackPosition(index));
    }

    private static DicomObject image(String series, int number, double[] position, double[] orientation) throws Exception
    {
        DicomObject image = new DicomObject();
        image.set(62, "1.2.840.10008.5.1.4.1.1.2");
        image.set(63, series + "." + number);
        image.set(81, "CT");
        image.set(425, "1.2.3.4");
        image.set(426, series);
        // Instance numbers run one above the index, which is what the expected labels "2" and "3"
        // rely on.
        image.set(430, Integer.valueOf(number + 1));
        image.set(466, Integer.valueOf(64));
        image.set(467, Integer.valueOf(64));
        // Each coordinate is stored as its own value, at its position in the array.
        for (int i = 0; i < position.length; i++)
            image.set_ge(0x0020, 0x0032, Double.toString(position[i]), i);
        for (int i = 0; i < orientation.length; i++)
            image.set_ge(0x0020, 0x0037, Double.toString(orientation[i]), i);
        image.set_ge(0x0020, 0x0052, "1.2.3.9");
        image.set_ge(0x0028, 0x0030, "1", 0);
        image.set_ge(0x0028, 0x0030, "1", 1);
        image.set_ge(0x0018, 0x0050, "10");
        return image;
    }

    /**
     * The image views, their series views and the viewing area are Swing panels a headless run
     * cannot build; each view shows one slice in its own attached series view of one area.
     */
    private static View view(SliceViewport slice) throws Exception
    {
        View view = (View) allocate(View.class);
        view.slice = slice;
        // Both views get series views of the one shared area, so both see the location a test
        // stores in it.
        view.context = ShownSeriesView.create(slice.getDataset(), AREA);
        return view;
    }

    static class View extends ImageView
    {
        SliceViewport slice;
        SeriesView context;

        View()
        {
            // The overrides below answer from the fields set in view, so nothing the constructor
            // would set up is read.
            super(null, null, null);
        }

        @Override
        public SeriesView getContext()
        {
            return context;
        }

        @Override
        public SliceViewport getSliceDisplay()
        {
            return slice;
        }

        @Override
        public BaseViewerFrame getMainframe()
        {
            return null;
        }

        @Override
        public void refresh()
        {
        }
    }

    static class Area extends ViewingArea
    {
        AbsoluteLocation location;

        Area()
        {
            super(null, null, null, null);
        }

        @Override
        public AbsoluteLocation toAbsoluteLocation(com.syrobex.lib.imaging.FrameOfReference frameOfReference)
        {
            // Ignores the requested frame of reference and returns the stored location, which
            // stays null until a test sets it.
            return location;
        }
    }
}
