/*
 * Builds two synthetic four-slice series, CT and PT, that share one study and frame-of-reference
 * value, turns each into a viewer dataset, and registers both in one SeriesSet. Both datasets go
 * into one FusionSeriesGroup, and the PET's returned export item applies its correction to the
 * first PET image. With no mismatches reported, ExportIndexWriter must write one study section
 * that names the CT output folder and then the PET output folder under the chosen directory.
 */
package com.syrobex.viewer.convergent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import MelvaVo.SeriesSet;
import MelvaVo.TransientSeriesLocation;

import Viewer.Imaging.Dataset.DicomSeriesReader;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.Dataset.SeriesSplittingOptions;

import com.archimed.dicom.DicomObject;
import com.google.common.collect.ImmutableList;
import com.syrobex.lib.dicomtools.DefaultDicomObjectSupplier;
import com.syrobex.lib.imaging.series.DicomSeriesHeader;
import com.syrobex.lib.imaging.series.SeriesHeader;

import java.io.File;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * PET/CT fusion: the fusion tool groups the laid-out series of a study (SeriesUtils.groupDatasets),
 * tells the PET's attenuation correction from its header when it exports it, and writes the index
 * the fusion program reads: one [StudyIndex_n] of the CT, then the attenuation-corrected PET.
 */
public class FusionIndexTest {

    private static final String STUDY = "1.2.3.4";

    @Test
    public void indexNamesTheCtThenTheCorrectedPetOfOneFrameOfReference() throws Exception {
        // The series UIDs extend the study UID with .1 and .2, and the expected index lines are
        // built from them.
        List ctImages = images("CT", STUDY + ".1");
        List petImages = images("PT", STUDY + ".2");
        ((DicomObject) petImages.get(0)).set(670, "BQML");
        SeriesHeader ctHeader = new DicomSeriesHeader(DefaultDicomObjectSupplier.transform(ctImages));
        SeriesHeader petHeader = new DicomSeriesHeader(DefaultDicomObjectSupplier.transform(petImages));
        SeriesSet seriesSet = new SeriesSet();
        ImageDataset ct = dataset(seriesSet, ctHeader);

        FusionSeriesGroup group = new FusionSeriesGroup(ct.getSeries().getStudy(), new ArrayList(), null);
        group.addDataset(ct, null);
        // addDataset returns the PET's export item, and the cast relies on that item also being an
        // AttenuationCorrection.
        ExportableDicomItem pet = group.addDataset(dataset(seriesSet, petHeader), null);
        ((AttenuationCorrection) pet).applyCorrection((DicomObject) petImages.get(0));
        assertTrue(group.getSeriesMismatches().isEmpty());

        File folder = new File("fusion");
        ExportIndexWriter index = new ExportIndexWriter(new File(folder, "cfusion.ini"), ImmutableList.of(group));
        index.setOutputDirectory(folder);
        StringWriter text = new StringWriter();
        index.writeIndex(text);
        // Each series is listed as the output folder joined with its series UID plus -0, the CT as
        // SeriesIndex_1 and the PET as SeriesIndex_2, under a single [StudyIndex_1]; building the
        // paths with File keeps the separator platform-dependent, as the writer's output is.
        assertEquals("[StudyIndex_1]\nSeriesIndex_1= " + new File(folder, STUDY + ".1-0") + "\nSeriesIndex_2= "
            + new File(folder, STUDY + ".2-0") + "\n", text.toString());
    }

    /** Four axial 8x8 slices 5 mm apart in the study's one frame of reference. */
    private static List images(String modality, String series) throws Exception {
        List images = new ArrayList();
        for (int i = 1; i <= 4; i++) {
            DicomObject image = new DicomObject();
            image.set(63, series + "." + i);
            image.set(81, modality);
            image.set(148, "PAT4004");
            image.set(425, STUDY);
            image.set(426, series);
            // Instance numbers run 1 to 4, matching the third value at 440, which is 5 * i: 5, 10,
            // 15 and 20.
            image.set(430, Integer.valueOf(i));
            image.set(440, "-16", 0);
            image.set(440, "-16", 1);
            image.set(440, String.valueOf(5 * i), 2);
            for (int v = 0; v < 6; v++) {
                // Only indexes 0 and 4 get 1, giving the six values 1,0,0,0,1,0.
                image.set(441, v == 0 || v == 4 ? "1" : "0", v);
            }
            // Every image of both series gets this same value, derived from the study UID.
            image.set(442, STUDY + ".0");
            image.set(466, Integer.valueOf(8));
            image.set(467, Integer.valueOf(8));
            image.set(470, "4", 0);
            image.set(470, "4", 1);
            images.add(image);
        }
        return images;
    }

    /** The series' dataset as the viewer lays it out, with its series in the session's series set. */
    private static ImageDataset dataset(SeriesSet seriesSet, SeriesHeader header) throws Exception {
        ImageDataset dataset = new DicomSeriesReader(header, new SeriesSplittingOptions(false, false, false, false)).createValidatedDataset(null, 0);
        // Both datasets take their series from the one SeriesSet the test passes in; the group
        // later reads the CT's study from this series.
        dataset.setSeries(seriesSet.makeSeriesWithLocation(header, TransientSeriesLocation.INTERNAL));
        return dataset;
    }
}
