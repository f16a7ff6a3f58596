package Viewer.Gui.ViewingArea;

import static org.junit.Assert.assertSame;

import Viewer.Imaging.Dataset.DicomSeriesReader;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.Dataset.SeriesSplittingOptions;

import MelvaVo.SeriesSet;

import com.archimed.dicom.DicomObject;
import com.syrobex.lib.dicomtools.DefaultDicomObjectSupplier;
import com.syrobex.lib.imaging.series.DicomSeriesHeader;
import com.syrobex.lib.imaging.series.PersistentImageId;
import com.syrobex.viewer.datasource.DataSource;
import com.syrobex.viewer.thumbnails.ImageIdEvent;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.Collections;

import org.junit.Test;

import sun.misc.Unsafe;

/**
 * Every series view of the frame hears the image of a pressed or dragged thumbnail: a view of
 * another series keeps its own dataset (which it already holds) and throws nothing; it threw an
 * IllegalArgumentException, logged as "Error in event listener", for each such view.
 */
public class ThumbnailOfOtherSeriesTest
{
    @Test
    public void aViewOfAnotherSeriesKeepsItsDataset() throws Exception
    {
        DicomObject image = new DicomObject();
        image.set(62, "1.2.840.10008.5.1.4.1.1.2");
        image.set(63, "1.2.3.4.1.1");
        image.set(81, "CT");
        image.set(148, "P1");
        image.set(425, "1.2.3.4");
        image.set(426, "1.2.3.4.1");
        image.set(466, Integer.valueOf(8));
        image.set(467, Integer.valueOf(8));
        DicomSeriesHeader header = new DicomSeriesHeader(DefaultDicomObjectSupplier.transform(Collections.singletonList(image)));
        ImageDataset dataset = new DicomSeriesReader(header, new SeriesSplittingOptions(false, false, false, false))
            .createValidatedDataset(null, 0);
        dataset.setSeries(new SeriesSet().makeSeries(header, (DataSource) Proxy.newProxyInstance(
            DataSource.class.getClassLoader(), new Class[] { DataSource.class }, (proxy, method, args) -> null)));
        Field unsafe = Unsafe.class.getDeclaredField("theUnsafe");
        unsafe.setAccessible(true);
        Series view = (Series) ((Unsafe) unsafe.get(null)).allocateInstance(Series.class);
        view.dataset = dataset;

        new ThumbnailListener(view).eventReceived(new ImageIdEvent(new PersistentImageId("1.2.3.4.2", "1.2.3.4.2.1", 0)));

        assertSame(dataset, view.added);
    }

    /** The series view is a Swing part a headless run cannot build. */
    static class Series extends SeriesView
    {
        ImageDataset dataset;
        ImageDataset added;

        Series()
        {
            super(null, null, null, false, 0, false);
        }

        @Override
        public ImageDataset getDataset()
        {
            return dataset;
        }

        @Override
        void addDataset(ImageDataset dataset)
        {
            added = dataset;
        }
    }
}
