/*
 * Runs SimpleDicomFileStoreImpl.store on one dataset, with file paths in a temporary folder and
 * recorders that discard events. Its executor runs each task on the calling thread, so the store's
 * work is done when store returns. The stored file is read back to check its series UID and its
 * media storage SOP class, and the temporary file must be gone. The failure test reuses the same
 * body with mNoSeriesFolder set.
 */
package com.syrobex.core.dicom.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.syrobex.core.eventrecording.lib.EventRecorder;
import com.syrobex.core.eventrecording.lib.EventRecorderFactory;
import com.syrobex.lib.logging.NullEventRecorder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Executor;

import javax.time.TimeSource;

import org.dcm4che2.data.BasicDicomObject;
import org.dcm4che2.data.DicomObject;
import org.dcm4che2.data.Tag;
import org.dcm4che2.data.TransferSyntax;
import org.dcm4che2.data.VR;
import org.dcm4che2.io.DicomInputStream;
import org.dcm4che2.io.DicomOutputStream;
import org.dcm4che2.net.DicomServiceException;
import org.dcm4che2.net.PDVInputStream;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A received instance is written as a Part 10 file, moved to the file of its series, and its
 * store request answered with success.
 */
public class SimpleDicomFileStoreImplTest {

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    /**
     * Set only by the response writer's writeSuccess.
     */
    private boolean mSuccessWritten;
    /**
     * When true, newFinalFile returns a file in a series folder it never creates.
     */
    private boolean mNoSeriesFolder;

    /** A move that fails is answered with a processing failure, not with success. */
    @Test(expected = DicomServiceException.class)
    public void failedMoveIsNotAnsweredWithSuccess() throws Exception {
        mNoSeriesFolder = true;
        // The DicomServiceException must come out of store, before any assertion of this body
        // runs.
        receivedInstanceIsStoredInItsSeries();
    }

    @Test
    public void receivedInstanceIsStoredInItsSeries() throws Exception {
        FileFactory files = new FileFactory() {
            @Override
            public File newTempFile(String sopInstanceUid) {
                // The temporary file is named after the instance UID; the test checks that it no
                // longer exists afterwards.
                return new File(mFolder.getRoot(), sopInstanceUid + ".part");
            }

            @Override
            public File newFinalFile(String seriesInstanceUid, String sopInstanceUid) {
                File series = new File(mFolder.getRoot(), seriesInstanceUid);
                if (!mNoSeriesFolder) {
                    series.mkdirs();
                }
                return new File(series, sopInstanceUid + ".dcm");
            }
        };
        EventRecorderFactory recorders = new EventRecorderFactory() {
            @Override
            public EventRecorder newEventRecorder(Class<?> recorderClass) {
                return new NullEventRecorder();
            }
        };
        Executor direct = new Executor() {
            @Override
            public void execute(Runnable command) {
                command.run();
            }
        };
        SimpleDicomFileStoreImpl store = new SimpleDicomFileStoreImpl(recorders, files, 4096, TimeSource.system(), direct);

        DicomObject request = new BasicDicomObject();
        // The request carries the SOP class UID and the dataset does not, so the
        // MediaStorageSOPClassUID found in the stored file comes from the request.
        request.putString(Tag.AffectedSOPClassUID, VR.UI, "1.2.840.10008.5.1.4.1.1.7");
        request.putString(Tag.AffectedSOPInstanceUID, VR.UI, "1.2.3.4.5");
        DicomObject dataset = new BasicDicomObject();
        dataset.putString(Tag.SOPInstanceUID, VR.UI, "1.2.3.4.5");
        dataset.putString(Tag.SeriesInstanceUID, VR.UI, "1.2.3.4");
        ByteArrayOutputStream encoded = new ByteArrayOutputStream();
        // The dataset is encoded without file meta information, in the same transfer syntax that
        // is passed to store.
        new DicomOutputStream(encoded).writeDataset(dataset, TransferSyntax.ExplicitVRLittleEndian);
        final InputStream received = new ByteArrayInputStream(encoded.toByteArray());
        // Only the single-byte read is overridden, serving the encoded bytes one at a time.
        PDVInputStream data = new PDVInputStream() {
            @Override
            public int read() throws IOException {
                return received.read();
            }
        };

        store.store(null, request, data, TransferSyntax.ExplicitVRLittleEndian.uid(), new DimseRspWriter() {
            @Override
            public void writeSuccess() {
                mSuccessWritten = true;
            }

            // Records nothing, so the failure test checks only for the exception.
            @Override
            public void writeProcessingFailure(String message) {
            }
        });

        File stored = new File(new File(mFolder.getRoot(), "1.2.3.4"), "1.2.3.4.5.dcm");
        assertTrue(mSuccessWritten);
        assertFalse(new File(mFolder.getRoot(), "1.2.3.4.5.part").exists());
        try (InputStream in = new FileInputStream(stored)) {
            DicomObject file = new DicomInputStream(in).readDicomObject();
            assertEquals("1.2.3.4", file.getString(Tag.SeriesInstanceUID));
            assertEquals("1.2.840.10008.5.1.4.1.1.7", file.getString(Tag.MediaStorageSOPClassUID));
        }
    }
}
