package MelvaVo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import Viewer.Gui.Mainframe.BaseViewerFrame;
import Viewer.Gui.ViewingArea.ImageView;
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
import com.syrobex.lib.imaging.transform.BoundedLine;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import sun.misc.Unsafe;

/**
 * Reference lines: an axial CT slice shows where the slice of the coronal series (one frame of
 * reference) selected in another view cuts it (CurrentSliceSource over the two views' slice
 * planes), labelled with that slice's number.
 */
public class ReferenceLineTest
{
    @Test
    public void coronalSliceCutsTheAxialSliceAlongItsLine() throws Exception
    {
        // axial slices at z = 0, 10, 20; coronal slices at y = -10, 0, 10; 64 x 64 pixels of 1 mm
        List axial = new ArrayList();
        List coronal = new ArrayList();
        for (int i = 0; i < 3; i++)
        {
            axial.add(image("1.2.3.4.1", i, new double[] { -32, -32, 10 * i }, new double[] { 1, 0, 0, 0, 1, 0 }));
            coronal.add(image("1.2.3.4.2", i, new double[] { -32, 10 * i - 10, 32 }, new double[] { 1, 0, 0, 0, 0, -1 }));
        }
        View axialView = view(slice(axial, 1));
        View coronalView = view(slice(coronal, 1));

        CurrentSliceSource lines = new CurrentSliceSource(axialView, coronalView);

        Field field = LineOverlay.class.getDeclaredField("line");
        field.setAccessible(true);
        BoundedLine line = (BoundedLine) field.get(lines.referenceLineRenderer);
        assertNotNull("no reference line", line);
        assertEquals(0.0, line.getStart().getY(), 1e-6);
        assertEquals(0.0, line.getEnd().getY(), 1e-6);
        assertEquals(10.0, line.getStart().getZ(), 1e-6);
        assertEquals(64.0, Math.abs(line.getEnd().getX() - line.getStart().getX()), 1e-6);
        Field label = LineOverlay.class.getDeclaredField("label");
        label.setAccessible(true);
        assertEquals("2", label.get(lines.referenceLineRenderer));
    }

    private static SliceViewport slice(List images, int index) throws Exception
    {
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
        image.set(430, Integer.valueOf(number + 1));
        image.set(466, Integer.valueOf(64));
        image.set(467, Integer.valueOf(64));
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

    /** The image views are Swing panels a headless run cannot build; each shows one slice. */
    private static View view(SliceViewport slice) throws Exception
    {
        Field unsafe = Unsafe.class.getDeclaredField("theUnsafe");
        unsafe.setAccessible(true);
        View view = (View) ((Unsafe) unsafe.get(null)).allocateInstance(View.class);
        view.slice = slice;
        return view;
    }

    static class View extends ImageView
    {
        SliceViewport slice;

        View()
        {
            super(null, null, null);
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
}
