/*
 * Takes one DICOM object as a header followed by its frames, and writes it as a file in the output
 * transfer syntax, gathering sample statistics on the way. A producer drives the calls in a fixed
 * order: startProcessing, getOffsetHint, processNextImage once per frame, then finishProcessing.
 * Each frame's samples feed the histogram and the overlay extractor. The header is written with
 * the first frame and rewritten in place with the final statistics on the last frame. All output
 * goes to a temp file that is renamed to the provider's output file only at the end. Any failure
 * sets a flag that blocks later frames and the final rename.
 */
package com.syrobex.viewer.dicomscp;

import FileUtilities.FileOperations;

import StringUtilities.StringCheck;

import TimeUtilities.StopWatch;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.archimed.dicom.DicomReader;
import com.syrobex.lib.dicomtools.DicomFile;
import com.syrobex.lib.dicomtools.JdtUtil;
import com.syrobex.lib.dicomtools.PixelDataInformation;
import com.syrobex.lib.dicomtools.PixelDataParametersUtil;
import com.syrobex.lib.dicomtools.PixelFile;
import com.syrobex.lib.dicomtools.PrivateElement;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.tools.lib.backgroundthread.AbstractBackgroundTask;
import com.syrobex.tools.lib.backgroundthread.BackgroundTask;
import com.syrobex.viewer.dicomscp.overlay.EmbeddedOverlayDataExtractor;
import com.syrobex.viewer.dicomstorage.DicomFileOperations;
import com.syrobex.viewer.dicomstorage.DicomFixUtilities;
import com.syrobex.viewer.dicomstorage.DicomStorageUtilities;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ShortBuffer;
import java.util.List;

/**
 * This class is responsible for a number of tasks:
 * <ul>
 * <li>acts as a consumer of DICOM objects from StreamDicomObjectProducer which means it receives DICOM objects from the
 *     socket in a streaming fashion</li>
 * <li>calculates statistics and other attributes</li>
 * </ul>
 */
public class DataProcessor implements DicomObjectConsumer {

    /**
     * Builds a processor that writes into the spool directory with a null source name, so
     * addSourceName never adds one. It returns an inner task bound to that processor, because the
     * task hands DataProcessor.this to the producers as their consumer.
     */
    public static BackgroundTask createDataProcessingTask(File fileToProcess,
            DicomFileOperations fileOperations, boolean deleteFile) {
        SpoolDicomFileProvider fileProvider = new SpoolDicomFileProvider(fileOperations);
        DataProcessor dataProcessor = new DataProcessor(fileProvider, null);
        return dataProcessor.new FileDataProcessingBackgroundTask(fileToProcess, fileOperations, deleteFile);
    }

    /**
     * This class wraps processing a file in a FileInputStream in a background thread.
     */
    private class FileDataProcessingBackgroundTask extends AbstractBackgroundTask {

        private final File mInputFile;
        private final boolean mCleanup;
        private final DicomFileOperations mFileOperations;
        /**
         * Buffers for the streaming producer; it is only used for encapsulated input.
         */
        private final ByteBufferPool mBufferPool = new ByteBufferPool();

        public FileDataProcessingBackgroundTask(File inputFile, DicomFileOperations fileOperations,
                boolean cleanup) {
            // Hands the 5-minute period and 1-day timeout constants to the base task.
            super(RETRY_PERIOD, RETRY_TIMEOUT);
            mInputFile = inputFile;
            mCleanup = cleanup;
            mFileOperations = fileOperations;
        }

        @Override
        public boolean execute() throws Exception {
            // The header is read here only to choose the transfer syntax; the producer reads the
            // file again itself.
            DicomObject dicomHeader = JdtUtil.readDicomObject(mInputFile, false);
            int transferSyntax = JdtUtil.getTransferSyntax(dicomHeader);
            // Encapsulated (fragmented) pixel data goes through the streaming producer, and
            // everything else through the file producer.
            if (JdtUtil.isEncapsulatedTransferSyntax(transferSyntax)) {
                processStreamDicomObject(transferSyntax);
            } else {
                processFileDicomObject();
            }
            // The producer has already run the whole consumer lifecycle, so mDicomHeader and
            // mOutputFile hold the values set in startProcessing and the renamed file is in place.
            DicomStorageUpdater.getInstance().installNewSop(mDicomHeader, mOutputFile,
                    mFileOperations.getSeriesDirectory(mDicomHeader), mFileOperations.getBaseSpoolDirectory());
            return true;
        }

        private void processStreamDicomObject(int transferSyntax) throws Exception {
            FileInputStream inputStream = new FileInputStream(mInputFile);
            try {
                // The anonymous subclass makes each object be read through the additional reader
                // it is given. The finally block closes the input stream even when processing
                // fails.
                StreamDicomObjectProducer producer = new StreamDicomObjectProducer(inputStream, mBufferPool,
                        transferSyntax) {
                    @Override
                    protected DicomObject readDicomObject(BufferedInputStream readStream, DicomReader additionalReader)
                            throws IOException, DicomException {
                        return additionalReader.read(readStream);
                    }
                };
                producer.processDicomObject(DataProcessor.this);
            } finally {
                inputStream.close();
            }
        }

        private void processFileDicomObject() throws Exception {
            FileDicomObjectProducer producer = new FileDicomObjectProducer(mInputFile);
            producer.processDicomObject(DataProcessor.this);
        }

        @Override
        public void cleanUp() {
            // Deletes the input only when cleanup was requested; the result of delete is ignored.
            if (mCleanup) {
                mInputFile.delete();
            }
        }
    }

    private static final long RETRY_PERIOD = 5 * 60 * 1000; //5 minutes
    private static final long RETRY_TIMEOUT = 24 * 60 * 60 * 1000; //1 day
    /**
     * Only headers smaller than this are offered as an offset hint, which decides how many bytes
     * are reserved in front of the first frame.
     */
    private static final int HEADER_SIZE_THRESHOLD = 1024 * 1024; //1MB
    /**
     * Static, so disk writes from all processors in the process are serialized, not just writes
     * from one instance.
     */
    private static final Object mWriteLock = new Object();

    private final String mSourceName;
    private final DicomFileProvider mOutputFileProvider;

    private DicomObject mDicomHeader;
    private int mOutputTransferSyntax;
    private int mNextImage = 0;
    private int mNumberOfImages;
    private HistogramProcessor mHistogramProcessor;
    private EmbeddedOverlayDataExtractor mOverlayExtractor;
    /**
     * Serialized size measured in startProcessing. The last-frame rewrite at offset 0 must produce
     * exactly this many bytes, or it would overwrite pixel data.
     */
    private int mHeaderLength;
    private File mTempFile;
    private File mOutputFile;
    /**
     * Offset for the next pixel write in the temp file; 0 means nothing has been written yet.
     */
    private long mFilePosition = 0;
    private final StopWatch mWritingStopWatch = new StopWatch();
    private long mBytesWritten = 0;
    /**
     * Set by any lifecycle step that fails. After that, processNextImage throws and
     * finishProcessing skips the rename.
     */
    private boolean mExceptionThrown = false;

    public DataProcessor(DicomFileProvider outputFileProvider, String sourceName) {
        mSourceName = sourceName;
        mOutputFileProvider = outputFileProvider;
    }

    public DicomObject getDicomHeader() {
        return mDicomHeader;
    }

    public long getBytesWritten() {
        return mBytesWritten;
    }

    public long getDiskWriteTimeMillis() {
        return mWritingStopWatch.getCumulativeTime();
    }

    /**
     * The steps run in order: validate, resolve the output and temp files, then run updateHeader
     * before measuring. That way the measured length already includes the elements the last-frame
     * rewrite updates again.
     */
    @Override
    public void startProcessing(DicomObject dicomHeader, int outputTransferSyntax)
            throws DicomException, IOException {
        boolean success = false;
        try {
            mDicomHeader = dicomHeader;
            checkDicomStorageRequiredFields(mDicomHeader);
            mNumberOfImages = DicomScpUtilities.getNumberOfFrames(mDicomHeader);
            mOutputFile = mOutputFileProvider.getFile(mDicomHeader);
            // Created in the provider's temp directory; finishProcessing renames it to mOutputFile
            // or deletes it.
            mTempFile = File.createTempFile("ImsScp", ".new", mOutputFileProvider.getTempDirectory());
            mHistogramProcessor = new HistogramProcessor(new PixelDataInformation(mDicomHeader, 1L, null));
            mOverlayExtractor = new EmbeddedOverlayDataExtractor(dicomHeader);
            mOutputTransferSyntax = outputTransferSyntax;
            updateHeader();
            mHeaderLength = computeHeaderLength();
            success = true;
        } finally {
            if (!success) {
                mExceptionThrown = true;
            }
        }
    }

    /**
     * When fields are missing, it logs the error, sends a series error signal, and throws, so
     * processing stops before any file is created.
     */
    public static void checkDicomStorageRequiredFields(DicomObject dicomHeader) throws DicomException {
        List missingRequiredFields = DicomStorageUtilities.getMissingRequiredFields(dicomHeader);
        if (!missingRequiredFields.isEmpty()) {
            String errorMessage = "Missing required fields: " + missingRequiredFields;
            DebugManager.getDefault().printError(errorMessage);
            SignalThread.sendError(DicomScpUtilities.getDicomStorageSeriesError(dicomHeader, errorMessage));
            throw new DicomException(errorMessage);
        }
    }

    /**
     * Serializes into a throwaway in-memory stream only to measure it. The pixel data element
     * header is included only when frames exist, matching what saveHeader writes when there is
     * data.
     */
    private int computeHeaderLength() throws DicomException, IOException {
        CopyByteArrayOutputStream outputStream = new CopyByteArrayOutputStream(0);
        serializeHeader(outputStream, DicomScpUtilities.getNumberOfFrames(mDicomHeader) > 0);
        return outputStream.size();
    }

    /**
     * Only before the first frame. A producer that leaves this many bytes free before the first
     * frame's data lets saveHeader copy the header into that gap and write header and frame in a
     * single write.
     */
    @Override
    public int getOffsetHint() {
        if (mNextImage == 0 && mHeaderLength < HEADER_SIZE_THRESHOLD) {
            return mHeaderLength;
        } else {
            return 0;
        }
    }

    /**
     * Frames are counted from 1. For 3 frames, frame 1 writes the header, frame 2 writes only
     * data, and frame 3 refreshes the statistics and rewrites the header at offset 0. For 1 frame,
     * first and last coincide, so the header is updated and written once.
     */
    @Override
    public void processNextImage(ImageData imageData) throws DicomException, IOException {
        if (mExceptionThrown) {
            throw new IllegalStateException("An exception has already been thrown on this DataProcessingRequest");
        }
        boolean success = false;
        try {
            mNextImage++;
            boolean isFirst = (mNextImage == 1);
            boolean isLast = (mNextImage == mNumberOfImages);
            // The counter has already advanced, and the finally block marks the processor failed.
            if (mNextImage > mNumberOfImages) {
                throw new IllegalStateException("Expected only " + mNumberOfImages + " images, but received "
                        + mNextImage);
            }
            ImageData processedImage = processNextFrame(imageData, mNextImage - 1);
            if (isLast) {
                updateHeader();
            }
            saveToFile(processedImage, isFirst || isLast, isLast && needsPadding());
            success = true;
        } finally {
            if (!success) {
                mExceptionThrown = true;
            }
        }
    }

    /**
     * Zero frames pass the count check (0 == 0) and produce a header-only file. The finally block
     * deletes the temp file whenever it was not moved, including after the early return on a
     * previous failure. mTempFile is null if startProcessing failed before creating it.
     */
    @Override
    public void finishProcessing() throws IOException, DicomException {
        boolean success = false;
        boolean fileMoved = false;
        try {
            if (mExceptionThrown) {
                return;
            }
            if (mNextImage != mNumberOfImages) {
                throw new IllegalStateException("Cannot finish processing - expected " + mNumberOfImages
                        + ", but received " + mNextImage);
            }
            if (mNumberOfImages == 0) {
                saveToFile(ImageDataUtilities.createNullImageData(), true, false);
            }
            fileMoved = FileOperations.forceRename(mTempFile, mOutputFile);
            success = true;
        } finally {
            if (!fileMoved && mTempFile != null) {
               mTempFile.delete();
            }
            if (!success) {
                mExceptionThrown = true;
            }
        }
    }

    /**
     * The source name is applied every time. Percentiles, pixel range, VR fixes, the tomo bounding
     * box and overlay data are applied only when there are frames.
     */
    private void updateHeader() throws DicomException, IOException {
        addSourceName(mDicomHeader);
        if (mNumberOfImages > 0) {
            DicomScpUtilities.updatePercentiles(mDicomHeader, mHistogramProcessor);
            DicomScpUtilities.updateImagePixelRange(mDicomHeader, mHistogramProcessor);
            DicomFixUtilities.fixInvalidVrTags(mDicomHeader);
            DicomScpUtilities.updateBoundingBoxForTomo(mDicomHeader);
            mOverlayExtractor.updateDicomObject(mDicomHeader);
        }
    }

    private void addSourceName(DicomObject dicomHeader) throws DicomException {
        if (!StringCheck.isStringBlank(mSourceName)) {
            PrivateElement.setImsIvSourceName(dicomHeader, mSourceName, true);
        }
    }

    /**
     * mark and reset put the data position back at the frame start after the scan. That matters
     * for 8-bit data, where frameBuffer is data itself, and for rearrangePlanes and the later
     * save.
     */
    private ImageData processNextFrame(ImageData imageData, int nextFrame) throws DicomException, IOException {
        ByteBuffer data = imageData.getDataToProcess();
        data.mark();
        boolean use16Bits = DicomScpUtilities.getBytesPerSample(mDicomHeader) == 2;
        boolean signed = DicomScpUtilities.isSigned(mDicomHeader);
        Buffer frameBuffer = use16Bits ? data.asShortBuffer() : data;
        int sampleMask = DicomScpUtilities.getPixelSampleMask(mDicomHeader);
        int bitShift = DicomScpUtilities.getPixelSampleBitShift(mDicomHeader);
        while (frameBuffer.hasRemaining()) {
            int sample = getBufferValue(frameBuffer, use16Bits, signed);
            int signedSample = getRealSampleValue(sample, signed, sampleMask, bitShift);
            mHistogramProcessor.updateSampleValue(signedSample);
            // The overlay extractor gets the raw value, including bits outside the mask. The
            // histogram gets the masked or sign-extended value.
            mOverlayExtractor.processSampleValue(sample);
        }
        data.reset();
        saveProcessedSingleFrameDataOrTomo(frameBuffer, nextFrame);

        // Runs only for uncompressed output when updateColorByPixel returns true. In that case the
        // frame is rebuilt with its samples interleaved per pixel.
        if (JdtUtil.isUncompressedTransferSyntax(mOutputTransferSyntax)
                && DicomScpUtilities.updateColorByPixel(mDicomHeader)) {
            imageData = ImageDataUtilities.createUncompressedImageData(rearrangePlanes(data));
        }
        return imageData;
    }

    /**
     * Applies only to one sample per pixel. Qualifying tomo frames save a per-frame bounding box
     * and stop there. Otherwise only single-frame images get a frame-0 bounding box, and a preview
     * only when the output is uncompressed.
     */
    private void saveProcessedSingleFrameDataOrTomo(Buffer buffer, int frameNumber) throws DicomException {
        if (DicomScpUtilities.getSamplesPerPixel(mDicomHeader) != 1) {
            return;
        }
        if (DicomScpUtilities.isTomoAndShouldSaveBoundingBox(mDicomHeader, frameNumber)) {
            DicomScpUtilities.saveBoundingBox(mDicomHeader, frameNumber, buffer, mHistogramProcessor);
            return;
        }
        if (DicomScpUtilities.getNumberOfFrames(mDicomHeader) != 1) {
            return;
        }
        DicomScpUtilities.saveBoundingBox(mDicomHeader, 0, buffer, mHistogramProcessor);
        if (!JdtUtil.isUncompressedTransferSyntax(mOutputTransferSyntax)) {
            return;
        }
        DicomScpUtilities.savePreviewImage(mDicomHeader, buffer, mHistogramProcessor, mOutputFileProvider.getTempDirectory());
    }

    /**
     * Signed: the shift puts the sample's top bit at bit 15, and the arithmetic shift back
     * sign-extends it. With bitShift 4, 0x0FFF becomes 0xFFF0, which is -16, and -16 >> 4 is -1.
     * Unsigned: with mask 0x0FFF, 0xF123 becomes 0x0123.
     */
    static int getRealSampleValue(int sample, boolean signed, int mask, int bitShift) {
        if (signed) {
            return (short)(sample << bitShift) >> bitShift;
        } else {
            return sample & mask;
        }
    }

    /**
     * Reads the samples plane by plane and stores them pixel by pixel. With 2 one-byte RGB pixels,
     * R0 R1 G0 G1 B0 B1 becomes R0 G0 B0 R1 G1 B1. Bytes before startPosition stay zero, and the
     * new buffer keeps the same position and limit.
     */
    private ByteBuffer rearrangePlanes(ByteBuffer dataToProcess) throws DicomException, IOException {
        int startPosition = dataToProcess.position();
        int endPosition = dataToProcess.limit();
        int numberOfPixels = DicomScpUtilities.getNumberOfPixels(mDicomHeader);
        int samplesPerPixel = DicomScpUtilities.getSamplesPerPixel(mDicomHeader);
        int bytesPerSample = DicomScpUtilities.getBytesPerSample(mDicomHeader);
        assert endPosition - startPosition == numberOfPixels * samplesPerPixel * bytesPerSample
                : "Buffer contains " + (endPosition - startPosition) + " bytes, but expected " + numberOfPixels
                * samplesPerPixel * bytesPerSample;
        byte[] rearrangedData = new byte[endPosition];
        for (int n = 0; n < samplesPerPixel; n++) {
            for (int i = 0; i < numberOfPixels; i++) {
                for (int j = 0; j < bytesPerSample; j++) {
                    rearrangedData[startPosition + j + bytesPerSample * (n + samplesPerPixel * i)] = dataToProcess.get();
                }
            }
        }
        ByteBuffer rearrangedByteBuffer = ByteBuffer.wrap(rearrangedData);
        rearrangedByteBuffer.position(startPosition);
        return rearrangedByteBuffer;
    }

    /**
     * The caller must pass a ShortBuffer when use16Bits is true. Signed reads sign-extend through
     * Java's byte and short; unsigned reads mask to 0..255 or 0..65535.
     */
    static int getBufferValue(Buffer buffer, boolean use16Bits, boolean signed) {
        if (use16Bits) {
            ShortBuffer shortBuffer = (ShortBuffer)buffer;
            return signed ? shortBuffer.get() : shortBuffer.get() & 0xFFFF;
        } else {
            ByteBuffer byteBuffer = (ByteBuffer)buffer;
            return signed ? byteBuffer.get() : byteBuffer.get() & 0xFF;
        }
    }

    /**
     * Opens the temp file again on each call; "rw" does not truncate, so earlier writes stay. When
     * saveHeader places the header in the reserved gap, it moves dataToSave back, and the single
     * data write at offset 0 then covers header and frame.
     */
    private void saveToFile(ImageData processedImage, boolean writeHeader, boolean padOddLength)
            throws IOException, DicomException {

        RandomAccessFile outputFile = new RandomAccessFile(mTempFile, "rw");
        ByteBuffer dataToSave = processedImage.getDataToSave();
        try {
            if (writeHeader) {
                saveHeader(dataToSave, outputFile);
            }
            if (dataToSave != null) {
                outputFile.seek(mFilePosition);
                writeToFile(outputFile, dataToSave.array(), dataToSave.position(), dataToSave.remaining(),
                        padOddLength);
                mFilePosition = outputFile.getFilePointer();
            }
        } finally {
            try {
                outputFile.close();
            } catch (IOException e) {
                //do nothing
            }
        }
    }

    /**
     * The first write either reuses the gap in front of the frame or writes the header at 0 and
     * sets mFilePosition after it. A later rewrite (mFilePosition > 0) must match mHeaderLength
     * exactly, or it fails before touching the file. The exception message includes two header
     * values.
     */
    private void saveHeader(ByteBuffer dataToSave, RandomAccessFile outputFile) throws DicomException, IOException {
        CopyByteArrayOutputStream headerOutputStream = new CopyByteArrayOutputStream(mHeaderLength);
        serializeHeader(headerOutputStream, dataToSave != null);
        if (dataToSave != null && mFilePosition == 0 && dataToSave.position() >= headerOutputStream.size()) {
            int startPosition = dataToSave.position() - headerOutputStream.size();
            headerOutputStream.copyToByteArray(dataToSave.array(), startPosition);
            dataToSave.position(startPosition);
            return;
        } else if (mFilePosition > 0 && mHeaderLength != headerOutputStream.size()) {
            throw new DicomException("Mismatched header size for SOP " + mDicomHeader.get(63)
                    + ", series " + mDicomHeader.getI(426));
        }
        byte[] headerData = headerOutputStream.toByteArray();
        outputFile.seek(0L);
        writeToFile(outputFile, headerData, 0, headerData.length, false);
        if (mFilePosition == 0) {
            mFilePosition = outputFile.getFilePointer();
        }
    }

    private void serializeHeader(OutputStream outputStream, boolean writePixelDataHeader)
            throws DicomException, IOException {
        // Writes the dataset in the output transfer syntax along with a fixed UID string argument.
        JdtUtil.writeDicomObject(outputStream, mDicomHeader, mOutputTransferSyntax, "1.2.840.114202.5.2");
        if (!writePixelDataHeader) {
            return;
        }
        // The pixel data element header carries the length computed from the pixel parameters for
        // the output syntax.
        outputStream.write(DicomFile.createPixelDataHeader(PixelFile.getPixelDataLength(
                PixelDataParametersUtil.createPixelDataParameters(mDicomHeader, mOutputTransferSyntax)),
                mOutputTransferSyntax));
    }

    /**
     * Encapsulated output never pads. Otherwise an odd total byte count pads: a 3x3 frame with 1
     * one-byte sample is 9 bytes, so one zero byte is added after the last frame.
     */
    private boolean needsPadding() throws DicomException {
        if (JdtUtil.isEncapsulatedTransferSyntax(mOutputTransferSyntax)) {
            return false;
        }
        return (DicomScpUtilities.getNumberOfPixels(mDicomHeader)
                * DicomScpUtilities.getSamplesPerPixel(mDicomHeader)
                * DicomScpUtilities.getBytesPerSample(mDicomHeader)
                * DicomScpUtilities.getNumberOfFrames(mDicomHeader)) % 2L == 1L;
    }

    /**
     * The stopwatch times only the write itself. mBytesWritten counts the data length but not the
     * pad byte.
     */
    private void writeToFile(RandomAccessFile file, byte[] data, int offset, int length, boolean padOddLength)
            throws IOException {
        synchronized (mWriteLock) {
            mWritingStopWatch.start();
            try {
                file.write(data, offset, length);
                if (padOddLength) {
                    file.write(0);
                }
            } finally {
                mWritingStopWatch.stop();
            }
            mBytesWritten += length;
        }
    }

    /**
     * Copies the internal buffer straight into a caller's array without the extra copy that
     * toByteArray makes. The caller must leave size() bytes of room from the offset.
     */
    private static class CopyByteArrayOutputStream extends ByteArrayOutputStream {

        public CopyByteArrayOutputStream(int initialSize) {
            super(initialSize);
        }

        public synchronized void copyToByteArray(byte[] b, int off) {
            System.arraycopy(buf, 0, b, off, size());
        }
    }

    /**
     * The name check rejects UIDs that contain a path separator. With "a/b", getName returns
     * "b.dcm.new", which does not equal "a/b.dcm.new".
     */
    private static File createSopFile(File directory, String sopInstanceUid) throws DicomException {
        String fileName = sopInstanceUid + ".dcm.new";
        File file = new File(directory, fileName);
        if (!file.getName().equals(fileName)) {
            throw new DicomException("Invalid SOP Instance UID: " + sopInstanceUid);
        }
        return file;
    }

    /**
     * getFile chooses the final output path from the header; getTempDirectory holds the temp file
     * and preview images.
     */
    public static interface DicomFileProvider {
        File getFile(DicomObject dicomHeader) throws DicomException, IOException;
        File getTempDirectory();
    }

    /**
     * Returns the same file for any header and uses its parent as the temp directory.
     */
    public static class ConstantDicomFileProvider implements DicomFileProvider {
        private final File mFile;

        public ConstantDicomFileProvider(File file) {
            mFile = file;
        }

        @Override
        public File getFile(DicomObject dicomHeader) {
            return mFile;
        }

        @Override
        public File getTempDirectory() {
            return mFile.getParentFile();
        }
    }

    /**
     * Names the output after the SOP Instance UID inside the base spool directory.
     */
    public static class SpoolDicomFileProvider implements DicomFileProvider {
        private final DicomFileOperations mFileOperations;

        public SpoolDicomFileProvider(DicomFileOperations fileOperations) {
            mFileOperations = fileOperations;
        }

        @Override
        public File getFile(DicomObject dicomHeader) throws DicomException {
            String sopInstanceUid = JdtUtil.getSopInstanceUidMayThrow(dicomHeader);
            return createSopFile(mFileOperations.getBaseSpoolDirectory(), sopInstanceUid);
        }

        @Override
        public File getTempDirectory() {
            return mFileOperations.getBaseSpoolDirectory();
        }
    }

    /**
     * Puts the output in the header's series directory, but keeps temp files in the spool
     * directory.
     */
    public static class SeriesDirectoryFileProvider implements DicomFileProvider {
        private final DicomFileOperations mFileOperations;

        public SeriesDirectoryFileProvider(DicomFileOperations fileOperations) {
            mFileOperations = fileOperations;
        }

        @Override
        public File getFile(DicomObject dicomHeader) throws DicomException, IOException {
            String sopInstanceUid = JdtUtil.getSopInstanceUidMayThrow(dicomHeader);
            return createSopFile(mFileOperations.getSeriesDirectory(dicomHeader), sopInstanceUid);
        }

        @Override
        public File getTempDirectory() {
            return mFileOperations.getBaseSpoolDirectory();
        }
    }
}
