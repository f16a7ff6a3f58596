package Viewer.Imaging.Dataset;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.archimed.dicom.DicomObject;
import com.syrobex.lib.dicomtools.DefaultDicomObjectSupplier;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.DicomSeriesHeader;
import com.syrobex.lib.imaging.series.SeriesHeader;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * Study-viewed status: a slice view that shows an image sets its VIEWED_STATUS flag and asks its
 * dataset to update (SliceViewport.updateViewedStatus); a CT series read by DicomSeriesReader
 * counts as viewed, and so the study header reads "- VIEWED" (Series2.allFramesLoaded), only once
 * every one of its images has been shown.
 */
public class StudyViewedRuleTest {

    @Test
    public void seriesIsViewedOnlyAfterEveryImageWasShown() throws Exception {
        List images = new ArrayList();
        for (int i = 1; i <= 3; i++) {
            DicomObject image = new DicomObject();
            image.set(62, "1.2.840.10008.5.1.4.1.1.2");
            image.set(63, "1.2.3.4.1.1." + i);
            image.set(81, "CT");
            image.set(148, "PAT1001");
            image.set(425, "1.2.3.4");
            image.set(426, "1.2.3.4.1");
            image.set(428, Integer.valueOf(1));
            image.set(430, Integer.valueOf(i));
            image.set(466, Integer.valueOf(8));
            image.set(467, Integer.valueOf(8));
            images.add(image);
        }
        SeriesHeader header = new DicomSeriesHeader(DefaultDicomObjectSupplier.transform(images));
        ImageDataset series = new DicomSeriesReader(header, new SeriesSplittingOptions(false, false, false, false))
            .createValidatedDataset(null, 0);

        List ids = series.getImageIds();
        for (int i = 0; i < ids.size(); i++) {
            assertFalse("viewed after " + i + " of 3 images", series.isViewed());
            series.getImageBuffer((ImageId) ids.get(i)).getFlags().setFlag(ImageFlags.FlagType.VIEWED_STATUS, true);
            series.updateViewed();
        }
        assertTrue(series.isViewed());
    }
}
