/*
 * Supplies exactly one print image, read afresh from the bundled dicom-test-pattern.zip on every
 * getImage call; the index is ignored.
 */
package Viewer.DicomPrint;

import MelvaVo.ViewerIconLoader;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.syrobex.datamodels.dicom.print.DicomPrintImage;
import com.syrobex.datamodels.dicom.print.DicomPrintImageProvider;

import java.io.IOException;
import java.util.zip.ZipInputStream;

/**
 * A {@link com.syrobex.datamodels.dicom.print.DicomPrintImageProvider}
 * that supplies a single test pattern image read from a bundled resource.
 */
final class TestPatternImageProvider implements DicomPrintImageProvider {

    @Override
    public int getNumberOfImages() {
        return 1;
    }

    @Override
    public DicomPrintImage getImage(int index) throws DicomException {
        DicomObject object = new DicomObject();
        ZipInputStream stream = null;
        try {
            stream = new ZipInputStream(ViewerIconLoader.openIconStream("dicom-test-pattern.zip"));
            // Only the first entry of the zip is read, whatever its name, and the DICOM object is
            // parsed straight from it.
            stream.getNextEntry();
            object.read(stream);
        } catch (IOException e) {
            // I/O failures are rethrown as DicomException with the original as cause, matching the
            // interface's declared exception.
            DicomException e1 = new DicomException("Couldn't read dicom test pattern.");
            e1.initCause(e);
            throw e1;
        } finally {
            try {
                stream.close();
            } catch (Exception e) {
            }
        }
        return new DicomPrintImage(object, 200.0);
    }

    /**
     * Nothing is held between calls, so there is nothing to release.
     */
    @Override
    public void dispose() {
    }
}
