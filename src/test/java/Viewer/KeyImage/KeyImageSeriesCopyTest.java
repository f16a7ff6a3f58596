package Viewer.KeyImage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import MelvaVo.SeriesSet;

import com.archimed.dicom.DDate;
import com.archimed.dicom.DicomObject;
import com.archimed.dicom.Person;

import org.junit.Test;

/**
 * A key image series read from disk holds images whose source series is not open yet; copying
 * that series (as a teaching file's key images are copied) copies each of those images too.
 */
public class KeyImageSeriesCopyTest {

    @Test
    public void anImageWhoseSeriesIsNotOpenIsCopied() throws Exception {
        DicomObject image = new DicomObject();
        image.set(116, "1.2.3.4.9.1");
        DicomObject series = new DicomObject();
        series.set(426, "1.2.3.4.9");
        series.append(113, image);
        DicomObject pr = new DicomObject();
        pr.append(109, series);
        KeyImageSnapshot notOpen = new KeyImageSnapshot(new SeriesSet(), pr);

        KeyImageSeries source = keyImages();
        source.addImage(notOpen);
        KeyImageSeries copy = keyImages();
        copy.addAll(source);

        assertEquals(1, copy.getImageCount());
        assertNull(copy.getImage(copy.getSeriesHeader().getImageId(0)).getSeries());
    }

    private static KeyImageSeries keyImages() throws Exception {
        KeyImageSeriesHeader header = new KeyImageSeriesHeader(new Person("DOE^JANE"), new DDate("20240102"),
            "1.2.3.4.100", "Key Images", "1.2.3.4", 100);
        return (KeyImageSeries) new KeyImageDataset(header).createValidatedDataset(null, 0);
    }
}
