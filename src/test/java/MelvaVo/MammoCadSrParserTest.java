/*
 * Builds sample DICOM files with a shell script in a temporary folder, reads the Mammography CAD
 * SR from them, and checks that MammoCadSrParser yields four image references and a first finding
 * located at (40, 60) on one referenced image.
 */
package MelvaVo;

import static org.junit.Assert.assertEquals;

import com.archimed.dicom.DicomObject;
import com.archimed.dicom.DicomReader;
import com.syrobex.viewer.mammocad.model.ImageCadResult;
import com.syrobex.viewer.mammocad.model.LocatedFinding;
import com.syrobex.viewer.mammocad.model.RenderedFindings;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Test;

/**
 * The CAD marks job: the sample's Mammography CAD SR (stubs/pacs/sample/make-mammo.sh, DCMTK's dump2dcm)
 * is read as the viewer reads it and gives its mark, the centre point on the RMLO (For Processing) image.
 */
public class MammoCadSrParserTest {

    @Test
    public void parsesTheSampleCadSrIntoAMarkOnTheRmloView() throws Exception {
        File folder = Files.createTempDirectory("mammo").toFile();
        // inheritIO sends the script's output to the test console; a non-zero exit fails the test
        // before any file is read.
        Process make = new ProcessBuilder("sh", "stubs/pacs/sample/make-mammo.sh", folder.getPath()).inheritIO().start();
        assertEquals(0, make.waitFor());
        String study = "1.2.826.0.1.3680043.9.7433.3001";
        DicomObject sr;
        // The study identifier names the study folder and, with .9 appended, the series folder
        // that holds the SR as 1.dcm.
        try (InputStream in = new FileInputStream(new File(folder, "dicom/" + study + "/" + study + ".9/1.dcm"))) {
            sr = new DicomReader().read(in, true);
        }

        ImageCadResult result = new MammoCadSrParser().parse(sr);

        assertEquals(4, result.getImageReferences().size());
        RenderedFindings impression = (RenderedFindings) result.getRenderedFindings().get(0);
        LocatedFinding mark = (LocatedFinding) impression.getFindings().get(0);
        assertEquals(study + ".3.0", mark.getLocation().getReferencedImage().getSopInstanceUid());
        // Centre coordinates are compared with a tolerance of 0.01.
        assertEquals(40.0, mark.getLocation().getCenter().getX(), 0.01);
        assertEquals(60.0, mark.getLocation().getCenter().getY(), 0.01);
    }
}
