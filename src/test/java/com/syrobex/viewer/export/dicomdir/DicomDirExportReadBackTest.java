/*
 * Builds three in-memory DICOM objects for one series and turns them into a series header.
 * DicomDirBuilder then writes a DICOMDIR for that header into a fresh temporary directory. The
 * written file is read back through DicomDir.readDicomDir and DicomDirStudyReader, and the test
 * checks the study, patient, series, image count and modality that come out. save must run before
 * the read, because the reader sees only what is on disk.
 */
package com.syrobex.viewer.export.dicomdir;

import static org.junit.Assert.assertEquals;

import MelvaVo.DicomDirBuilder;
import MelvaVo.SeriesRecord;
import MelvaVo.StudyRecord;

import com.archimed.dicom.DDate;
import com.archimed.dicom.DicomObject;
import com.archimed.dicom.Person;
import com.syrobex.lib.dicomtools.DefaultDicomObjectSupplier;
import com.syrobex.lib.dicomtools.DicomDir;
import com.syrobex.lib.dicomtools.DicomDirFilenameProvider;
import com.syrobex.lib.imaging.series.DicomSeriesHeader;
import com.syrobex.viewer.patientsearch.client.search.DicomDirStudyReader;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * DICOMDIR export: the exporter's DicomDirBuilder records a series header and writes the DICOMDIR
 * (as DicomDirExporter does, Explicit VR Little Endian images), and the CD viewer's reader lists
 * the study with its series and images from it again.
 */
public class DicomDirExportReadBackTest {

    @Test
    public void exportedDicomDirListsTheStudyAgain() throws Exception {
        File root = Files.createTempDirectory("dicomdir-export").toFile();
        List objects = new ArrayList();
        // The three objects share every value except two: a string ending in i and the integer i,
        // so i = 1, 2, 3 gives three distinct images of one series.
        for (int i = 1; i <= 3; i++) {
            DicomObject image = new DicomObject();
            image.set(62, "1.2.840.10008.5.1.4.1.1.2");
            image.set(63, "1.2.3.4.1.1." + i);
            image.set(64, new DDate("20240102"));
            image.set(70, "101500");
            image.set(77, "CT1001");
            image.set(81, "CT");
            image.set(95, "CT CHEST");
            image.set(97, "CT CHEST SERIES 1");
            image.set(147, new Person("DOE^JANE"));
            image.set(148, "PAT1001");
            image.set(425, "1.2.3.4");
            image.set(426, "1.2.3.4.1");
            image.set(427, "1");
            image.set(428, Integer.valueOf(1));
            image.set(430, Integer.valueOf(i));
            image.set(466, Integer.valueOf(64));
            image.set(467, Integer.valueOf(64));
            objects.add(image);
        }
        DicomSeriesHeader header = new DicomSeriesHeader(DefaultDicomObjectSupplier.transform(objects));

        File dicomDirFile = new File(root, "DICOMDIR");
        DicomDirBuilder builder = DicomDirBuilder.open(dicomDirFile, "DOE_JANE");
        // Image files are named under DICOM/PA000001/ST000001/SE000001 below the temporary root;
        // the last argument is passed through as it stands.
        builder.addSeries(header, new DicomDirFilenameProvider(new File(root, "DICOM/PA000001/ST000001/SE000001")), 8194);
        builder.save();

        List studies = DicomDirStudyReader.readStudies(DicomDir.readDicomDir(dicomDirFile));
        assertEquals(1, studies.size());
        StudyRecord study = (StudyRecord) studies.get(0);
        assertEquals("1.2.3.4", study.getStudyUid());
        assertEquals("PAT1001", study.getPatId());
        SeriesRecord series = study.getSeriesByUid("1.2.3.4.1");
        assertEquals(3, series.getImageCount());
        assertEquals("CT", series.getModality());
    }
}
