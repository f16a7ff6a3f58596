/*
 * Reads one DICOM object from a file on each get call, using the compressed stream when the name
 * ends in .dcm.gz. It then appends the private postfix to the value at constant 77. The read
 * duration is kept for getReadTime and logged through the listener. Failures are reported to the
 * listener and give null instead of an exception, and set ignores its argument.
 */
package com.syrobex.lib.dicomtools;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.google.common.annotations.VisibleForTesting;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.Collections;
import java.util.List;

public class FileDicomObjectSupplier implements DicomObjectSupplier {

    private static final String ZIPPED_DCM = ".dcm.gz";
    private final Listener mListener;
    private final File mFileToRead;
    /**
     * Milliseconds taken by the last successful get, including the postfix step; a failed get
     * leaves the previous value.
     */
    private long mReadTime = 0;

    public interface Listener {

        void debug(String error);

        void error(String errorMsg, Throwable error);

        void logAndNotifyDicomCorruption(String errorMsg, Throwable error);
    }

    public FileDicomObjectSupplier(Listener listener, File fileToRead) {
        mFileToRead = fileToRead;
        mListener = listener;
    }

    public long getReadTime() {
        return mReadTime;
    }

    public Listener getListener() {
        return mListener;
    }

    /**
     * Unlike get, this checks for a null listener before calling it.
     */
    public void error(String errorMsg, Throwable error) {
        if (mListener != null) {
            mListener.error(errorMsg, error);
        }
    }

    public void set(DicomObject dcm) {
        // do nothing.
    }

    public DicomObject get() {
        try {
            final DicomObject dcm = new DicomObject();
            final long start = System.currentTimeMillis();
            try (InputStream in = Streams.getJdtInputStream(mFileToRead, isCompressedDicom(mFileToRead))) {
                dcm.read(in, false);
            }
            handlePostFixedAccessionNumber(dcm);
            mReadTime = System.currentTimeMillis() - start;
            // get uses the listener without a null check, so a null listener works only with an
            // overriding get, as in singletonList.
            mListener.debug(MessageFormat.format("Read file {0} in {1}ms", mFileToRead, mReadTime));
            return dcm;
        } catch (FileNotFoundException e) {
            mListener.error(MessageFormat.format("{0}: File {1} disappeared from  {2}",
                    e, mFileToRead.getName(), mFileToRead.getParentFile().getAbsolutePath()), e);
        } catch (IOException e) {
            String message = MessageFormat.format("Error reading file {0} in directory {1}",
                    mFileToRead.getName(), mFileToRead.getParentFile().getAbsolutePath());
            mListener.logAndNotifyDicomCorruption(message, e);
        } catch (DicomException e) {
            String message = MessageFormat.format("Reading of dicom file {0} failed.", mFileToRead.getName());
            mListener.logAndNotifyDicomCorruption(message, e);
        }
        // Reached only after one of the three catch blocks has reported the failure.
        return null;
    }

    @VisibleForTesting
    public static void handlePostFixedAccessionNumber(DicomObject dcm) throws DicomException {
        String imsPostFix = PrivateElement.getImsPostFix(dcm);
        String accessionNumber = dcm.getS(77);
        // Example: value A123 with postfix -X becomes A123-X; if either is null, the object is
        // left unchanged.
        if (accessionNumber != null && imsPostFix != null) {
            final String postFixedAccessionNumber = accessionNumber + imsPostFix;
            dcm.set(77, postFixedAccessionNumber);
        }
    }

    @VisibleForTesting
    public static List singletonList(final DicomObject dcm) {
        // A null listener and file are acceptable here because the overriding get never touches
        // them.
        return Collections.singletonList(new FileDicomObjectSupplier(null, null) {
            @Override
            public DicomObject get() {
                return dcm;
            }
        });
    }

    private static boolean isCompressedDicom(File file) {
        // The check is case-sensitive, so scan.DCM.GZ is read as uncompressed.
        return file.getName().endsWith(ZIPPED_DCM);
    }
}
