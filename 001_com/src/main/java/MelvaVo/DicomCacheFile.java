/*
 * Keeps one cache file per SOP instance, named by the UID plus .dcm when a DICOM header is kept
 * and .raw otherwise, and moves frames between it and the constructor-checked CachingImageBuffers.
 * Every load, read and write path first calls ensureDicomObject, which accepts a stored header
 * only if it passes the consistency checks and has pixel data, and otherwise deletes the file and
 * builds a header from the dataset. writePixels and readPixels go through writeHeader, which
 * writes the header and creates pixel storage before the frame is stored; readFrame copies a frame
 * back into a buffer. close deletes the file unless a header is kept.
 */
package MelvaVo;

import StringUtilities.StringCheck;

import Viewer.Gui.Upgrade.VersionException;
import Viewer.Imaging.Dataset.BufferState;
import Viewer.Imaging.Dataset.CachingImageBuffer;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.Dataset.SliceState;
import Viewer.Load.CacheAndDatabaseUpdater;
import Viewer.Util.SeriesPixelStats;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Sets;
import com.syrobex.lib.dicomtools.DicomFile;
import com.syrobex.lib.dicomtools.JdtUtil;
import com.syrobex.lib.dicomtools.PrivateElement;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.ImagingUtils;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.imaging.series.SeriesHeaderUtils;
import com.syrobex.lib.logging.Debug;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.rendering.ImageParameters;
import com.syrobex.viewer.dicomstorage.BoundingBoxProcessor;
import com.syrobex.viewer.dicomstorage.BoundingBoxResult;
import com.syrobex.viewer.dicomstorage.DicomStorageUtils;
import com.syrobex.viewer.dicomstorage.ObVrConverter;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

/**
 * The DicomCacheFile represents a single DICOM file stored in the disk-cache. The file
 * can contain a single frame or multiple frames.
 * <p/>
 * This class is a wrapper for the DicomFile class, the location of the file on the file-system
 * and the image buffers with which it is associated.
 * <p/>
 * Its main operations are reading a frame, writing a frame and writing the header.
 */

public class DicomCacheFile {

    private static final int BITS_PER_BYTE = 8;
    private static final int BITS_PER_WORD = BITS_PER_BYTE * 2;

    /**
     * getCacheFile picks one of these by the current hasDicomHeader, so clearing that flag makes
     * every later file operation, deletion included, use the .raw name instead of the .dcm name.
     */
    private static final String DICOM_EXTENSION = ".dcm";
    private static final String RAW_EXTENSION = ".raw";

    /**
     * Used only by isVersionCompatible: a file carrying the vendor marker passes when its version
     * compares above the upper limit or is the same version as the lower one. parseVersion turns a
     * malformed constant into an IllegalStateException, which makes initialization of this class
     * fail.
     */
    private static final DicomFileVersion UPPER_VERSION_LIMIT = parseVersion("IMS3-3-1-P15");
    private static final DicomFileVersion LOWER_VERSION_LIMIT = parseVersion("IMS0-0-1-P0");

    private final ImageDataset dataset;
    private final String sopInstanceUid;
    private final ImageParameters imageParameters;

    private final File cacheDirectory;
    private final long bufferSize;

    /**
     * One buffer per frame of this SOP instance, in the order of the constructor's list;
     * validateBuffers guarantees they all share one size and belong to this UID.
     */
    private final CachingImageBuffer buffers[];
    /**
     * Starts empty and unfinished, so processBuffer changes nothing until ensureDicomObject
     * replaces it; in raw mode ensureDicomObject returns early and this empty set stays in place.
     */
    private PendingImageSet pendingImages = new PendingImageSet(new HashSet(), false);

    /**
     * Decides the .dcm or .raw name, whether close deletes the file and whether ensureDicomObject
     * reads a header at all; it is cleared when no fallback header can be built or when the first
     * header write fails.
     */
    private boolean hasDicomHeader;
    private DicomObject dicomObject;

    /**
     * Set after a header is written, and when replaceSopInstance returns false for a header read
     * from cache; releaseDicomObject only drops a header while this is true.
     */
    private boolean needsRewrite = false;
    private DicomFile dicomFile = null;
    /**
     * Stays null until readCachedHeader finds a consistent file with pixel data or writeHeader
     * creates storage; readFrame uses it directly, so a cached file or an earlier write must have
     * provided it.
     */
    private CacheStorage pixelFile;

    /**
     * Set by the first ensureDicomObject call and never cleared; getDicomObject throws until then.
     */
    private boolean initialized = false;

    public DicomCacheFile(ImageDataset dataset, List buffers, File cacheDirectory, String sopInstanceUid, boolean hasDicomHeader) {
        // The UID names the cache file on disk, so an empty one is rejected before any state is
        // set.
        if (StringCheck.isStringEmpty(sopInstanceUid)) {
            throw new IllegalArgumentException("Cannot create dicom file without SOP instance UID");
        }
        this.dataset = dataset;
        this.sopInstanceUid = sopInstanceUid;

        // Must run before validateBuffers, which compares the buffer size against these
        // parameters; both read buffers.get(0), so an empty list throws IndexOutOfBoundsException.
        this.imageParameters = createImageParameters(dataset, buffers);
        this.buffers = validateBuffers(sopInstanceUid, dataset, buffers);

        this.cacheDirectory = cacheDirectory;
        bufferSize = this.buffers[0].getSize();
        this.hasDicomHeader = hasDicomHeader;
        dicomObject = null;

        // Runs last because getCacheFile needs cacheDirectory, sopInstanceUid and hasDicomHeader
        // to be set already.
        resetBufferStates();
    }

    private ImageParameters createImageParameters(ImageDataset dataset, List buffers) {
        CachingImageBuffer buffer = (CachingImageBuffer) buffers.get(0);
        ImageId imageId = buffer.getImageId();
        return dataset.getImageParameters(imageId);
    }

    private void resetBufferStates() {
        if (getCacheFile().exists()) {
            for (int i = 0; i < buffers.length; i++) {
                buffers[i].setState(BufferState.UNREAD_CACHE);
            }
        }
    }

    /**
     * Closes the header file and flushes pixel storage, logging an IOException instead of throwing
     * it, then deletes the file when no DICOM header is kept, so raw cache files do not outlive
     * this object. Fields are left as they are; invalidateOnMismatch clears them itself after
     * calling this.
     */
    public void close() {
        try {
            if (dicomFile != null) {
                dicomFile.close();
            }
            if (pixelFile != null) {
                pixelFile.flush();
            }
        } catch (IOException e) {
            DebugManager.getDefault().printWarning("Caught exception closing cache file "
                    + getCacheFile() + ": " + e);
        }
        if (hasDicomHeader) {
            return;
        }

        deleteCacheFile();
    }

    /**
     * A missing file, a failed delete and a SecurityException are all ignored; the trace message
     * is printed only when the file was present.
     */
    private void deleteCacheFile() {
        try {
            if (getCacheFile().exists()) {
                DebugManager.getDefault().printTrace("Deleting cache file: " + getCacheFile());
            }
            getCacheFile().delete();
        } catch (SecurityException e) {
        }
    }

    /**
     * Checks every buffer against this instance and against the first buffer, and returns them as
     * an array in list order; any mismatch throws IllegalArgumentException. The frame count comes
     * from the first buffer's image.
     */
    private CachingImageBuffer[] validateBuffers(String sopInstanceUid, ImageDataset dataset, List buffers) {
        CachingImageBuffer buffer = (CachingImageBuffer) buffers.get(0);
        SeriesHeader seriesHeader = dataset.getSeriesHeader();
        int numberOfFrames = SeriesHeaderUtils.getNumberOfFrames(seriesHeader, buffer.getImageId());
        long bufferSize = buffer.getSize();
        // Two bytes per sample: a 512 x 512 image with one component needs exactly 524288 bytes,
        // and with three components 1572864.
        if (bufferSize != imageParameters.getWidth()
                 * imageParameters.getHeight()
                 * imageParameters.getNumberOfComponents()
                 * 2) {
            throw new IllegalArgumentException("Buffer size does not agree with image parameters");
        }

        for (Iterator it = buffers.iterator(); it.hasNext(); ) {
            buffer = (CachingImageBuffer) it.next();
            ImageId imageId = buffer.getImageId();
            if (!sopInstanceUid.equals(seriesHeader.getImageSopInstanceUid(imageId))) {
                throw new IllegalArgumentException("SOP instance for image " + imageId
                        + " not correct");
            }
            int frameNumber = SeriesHeaderUtils.getFrameNumber(seriesHeader, imageId);
            // Frame numbers are checked as zero-based: with 4 frames, numbers 0 to 3 pass and 4 is
            // rejected.
            if (frameNumber >= numberOfFrames) {
                throw new IllegalArgumentException("Frame number " + frameNumber + " for image "
                        + imageId + " > " + numberOfFrames);
            }
            if (bufferSize != buffer.getSize()) {
                throw new IllegalArgumentException("Image size should be the same across frames");
            }
        }
        return (CachingImageBuffer[]) buffers.toArray(new CachingImageBuffer[buffers.size()]);
    }

    /**
     * Can still return null after initialization, in raw mode or when no fallback header could be
     * built.
     */
    DicomObject getDicomObject() {
        if (!initialized) {
            throw new IllegalStateException("DicomObject was never initialized.");
        }
        return dicomObject;
    }

    boolean hasDicomObject() {
        return dicomObject != null;
    }

    void ensureDicomObject() throws IOException {
        initialized = true;
        // Nothing to do once a header is in memory, or in raw mode; pendingImages is not rebuilt
        // on this path.
        if (dicomObject != null || !hasDicomHeader) {
            return;
        }

        // The file is already open but releaseDicomObject dropped the header, so it is read again
        // without the consistency checks, and pendingImages keeps the images already removed from
        // it.
        if (dicomFile != null) {
            dicomObject = readHeader(dicomFile);
            return;
        }

        dicomFile = new DicomFile(getCacheFile());

        // readCachedHeader returns null for a missing, inconsistent or unreadable file and for one
        // without pixel data; on success it has already set pixelFile.
        dicomObject = readCachedHeader();
        if (dicomObject == null) {
            // A rejected file is deleted under its .dcm name and pixelFile is dropped, so
            // writeHeader later writes a fresh header from the fallback object instead of reusing
            // old data.
            deleteCacheFile();
            pixelFile = null;
            dicomObject = createFallbackDicomObject();
        } else {

            needsRewrite = !dataset.getSeriesHeader().replaceSopInstance(dicomObject);
            applyBoundingBox();
        }

        // If the fallback build failed, this switches the instance to raw mode, so getCacheFile
        // now names the .raw file.
        hasDicomHeader = dicomObject != null;
        try {
            if (dicomObject != null) {
                dataset.getDisplayModel().addOverlays(dicomObject, dataset.getSeriesHeader());
            }
        } catch (DicomException e) {
            DebugManager.getDefault().printException("Unable to update dataset with BitmapOverlay data", e);
        }


        // Ready only when header and pixel data both came from an existing cache file, since on
        // the fallback path pixelFile was just set to null; only then does processBuffer apply the
        // file's quality values.
        boolean ready = hasDicomHeader && hasPixelFile();
        Set imageIds = Sets.newHashSet();
        for (int i = 0; i < buffers.length; i++) {
            imageIds.add(buffers[i].getImageId());
        }
        // Each buffer's image id is pending exactly once, so the first processBuffer call per
        // image does the work and later calls return at once.
        pendingImages = new PendingImageSet(imageIds, ready);
    }

    /**
     * Example: for a three-frame file read from cache, the first call for each of the three images
     * updates its quality; a second call for frame 0 finds the id gone and returns. When not
     * ready, unsupported buffers only have their statistics reset.
     */
    private void processBuffer(CachingImageBuffer buffer) {
        ImageId imageId = buffer.getImageId();
        if (!pendingImages.removeImage(imageId)) {
            return;
        }
        if (pendingImages.isFinished()) {
            updateImageQuality(buffer);
        } else if (!buffer.isSupported()) {
            buffer.resetStatistics();
        }
    }

    /**
     * IOExceptions from reading the header are logged, not thrown, so the caller gets no signal
     * and the buffer keeps its previous state.
     */
    public void loadBuffer(CachingImageBuffer buffer) {
        try {
            ensureDicomObject();
            processBuffer(buffer);
        } catch (IOException e) {
            DebugManager.getDefault().printException(
                    "Error reading DICOM cache file \"" + dicomFile.getFilename() + "\"", e);
        }
    }

    /**
     * Builds the header from the series header for this UID, fills in the image attributes, then
     * runs ObVrConverter.convert on it; a DicomException yields null, which ensureDicomObject
     * turns into raw mode.
     */
    private DicomObject createFallbackDicomObject() {
        try {
            ImageObjectBuilder builder = ImageObjectBuilder.createFromDataset(
                    dataset.getSeriesHeader(), dataset, sopInstanceUid);
            DicomObject dicomObject = builder.buildObject(false);
            fillImageAttributes(dicomObject);
            ObVrConverter.convert(dicomObject);
            return dicomObject;
        } catch (DicomException e) {
            DebugManager.getDefault().printException(
                    "Failed to create a DicomObject for " + dataset
                            + "; will fall back to using raw pixel file", e);
        }
        return null;
    }

    public void releaseDicomObject() {
        // Drops the header only when one is kept, loaded and flagged by needsRewrite, and only for
        // single-frame files; ensureDicomObject then reloads it from the still-open dicomFile.
        if (!hasDicomHeader || dicomObject == null || !needsRewrite) {
            return;
        }
        if (buffers.length != 1) {
            return;
        }

        /* release the header of a single-frame file; it is read again when needed */
        dicomObject = null;
    }

    boolean hasPixelFile() {
        return pixelFile != null;
    }

    private int getFrameNumber(ImageId imageId) {
        return dataset.getSeriesHeader().getImageFrameNumberNoThrow(imageId);
    }

    private int getPixelValueShift() {
        return SeriesHeaderUtils.getPixelValueShift(dataset.getSeriesHeader(), buffers[0].getImageId());
    }

    private boolean isSignedPixels() {
        return SeriesHeaderUtils.isSignedPixelRepresentation(getSeriesHeader(), buffers[0].getImageId());
    }

    /**
     * Runs every check instead of stopping at the first failure, so each mismatch is logged, and
     * returns false if any check failed.
     */
    private boolean isConsistentWith(DicomObject dicomObject) throws DicomException {
        boolean consistent = true;
        if (!isVersionCompatible(dicomObject)) {
            DebugManager.getDefault().printWarning("Incompatible file version");
            consistent = false;
        }

        ImageId imageId = buffers[0].getImageId();
        SeriesHeader seriesHeader = dataset.getSeriesHeader();

        // 462: PhotometricInterpretation
        String pixelInterp = dicomObject.getS(462);
        String sliceInterp = (String) seriesHeader.getElementValue(imageId,
                462);

        // If either side is monochrome or, failing that, palette color, the two values must be
        // equal. Otherwise a local value of RGB passes whatever the remote value is, and any other
        // local value passes only with an encapsulated transfer syntax.
        if (ImagingUtils.isMonochrome(pixelInterp) || ImagingUtils.isMonochrome(sliceInterp)) {
            if (!sliceInterp.equals(pixelInterp)) {
                DebugManager.getDefault().printWarning(
                        "Inconsistent monochrome PhotometricInterpretation: " + "local: " + pixelInterp + ", remote: "
                                + sliceInterp);
                consistent = false;
            }
        } else if (ImagingUtils.isPaletteColor(pixelInterp) || ImagingUtils.isPaletteColor(sliceInterp)) {
            /* If any one of the images is PALETTE color, then the other one should match */
            if (!sliceInterp.equals(pixelInterp)) {
                DebugManager.getDefault().printWarning(
                        "Inconsistent indexed color PhotometricInterpretation: local = " + pixelInterp
                                + ", remote = " + sliceInterp);
                consistent = false;
            }
        } else if (!JdtUtil.isEncapsulatedTransferSyntax(JdtUtil.getTransferSyntax(dicomObject))
                && !"RGB".equals(pixelInterp)) {
            DebugManager.getDefault().printWarning(
                    "Inconsistent PhotometricInterpretation: " + "local: " + pixelInterp + ", remote: "
                            + sliceInterp);
            consistent = false;
        }

        if (SeriesHeaderUtils.getPixelRepresentation(seriesHeader, imageId) != dicomObject.getI(478)) {
            DebugManager.getDefault().printWarning("Inconsistent PixelRepresentation");
            consistent = false;
        }

        // Files for multi-component images must hold 0 here, the value fillImageAttributes writes
        // for them.
        if (SeriesPixelStats.getNumberOfComponents(seriesHeader, imageId) > 1) {
            if (0 != dicomObject.getI(463)) {
                DebugManager.getDefault().printWarning("Inconsistent PlanarConfiguration");
                consistent = false;
            }
        }

        // Rows and columns are compared against imageParameters, which fillImageAttributes also
        // writes, so a header built on the fallback path passes these two checks.
        if (imageParameters.getHeight() != dicomObject.getI(466)) {
            DebugManager.getDefault().printWarning("Inconsistent number of Rows");
            consistent = false;
        }
        if (imageParameters.getWidth() != dicomObject.getI(467)) {
            DebugManager.getDefault().printWarning("Inconsistent number of Columns");
            consistent = false;
        }

        return consistent;
    }

    /**
     * Checks for an incompatible DICOM image version. This method is used by isConsistentWith to check
     * the file when it is first read.
     * <p/>
     * Note that a proprietary tag with an IMS quality of Double.MAX_VALUE indicates that this
     * file is not version-tested.
     */
    boolean isVersionCompatible(DicomObject dicomObject) throws DicomException {
        // Checked in order: the MAX_VALUE quality marker accepts, missing meta information
        // rejects, no vendor marker accepts without any version check, a missing or unparseable
        // version rejects, and a parsed version is judged against the two limits.
        PrivateElement imspe = new PrivateElement(dicomFile.getTransferSyntaxCode(), getNumberOfFrames(dicomObject));

        if (Double.MAX_VALUE == imspe.getImsImageQuality(dicomObject, 0)) {
            return true;
        }

        DicomObject metaInformation = dicomObject.getFileMetaInformation();

        if (metaInformation == null) {
            return false;
        }

        if (!hasVendorMarker(metaInformation)) {
            return true;
        }

        String versionStr = metaInformation.getS(33);

        if (null == versionStr) {
            return false;
        }

        try {
            DicomFileVersion markerVersion = new DicomFileVersion(versionStr);
            // Everything at or below the upper limit is rejected except the lower limit itself.
            return markerVersion.compareTo(UPPER_VERSION_LIMIT) > 0
                    || markerVersion.isSameVersion(LOWER_VERSION_LIMIT);
        } catch (VersionException e) {
            return false;
        }
    }

    /**
     * Compares element 32 with one fixed UID, ignoring case; a missing or empty value counts as no
     * marker.
     */
    private boolean hasVendorMarker(DicomObject metaInformation) throws DicomException {
        String vendorUid = metaInformation.getS(32);
        if (StringUtils.isEmpty(vendorUid)) {
            return false;
        }
        return "1.2.840.114202.5.2".equalsIgnoreCase(vendorUid);
    }

    /**
     * Every failure is logged and returns null, which makes ensureDicomObject delete the file;
     * pixelFile is set only for a consistent file that has pixel data.
     */
    private DicomObject readCachedHeader() {
        Debug debug = DebugManager.getDefault();

        if (!dicomFile.exists()) {
            return null;
        }

        String msg = "Error reading DICOM cache file \"" + dicomFile.getFilename() + "\"";

        DicomObject result = null;
        try {
            result = dicomFile.readHeader();
            if (isConsistentWith(result)) {
                if (dicomFile.hasPixelData()) {
                    pixelFile = CacheStorageFactory.createFromDicomFile(dicomFile);
                } else {
                    debug.printWarning("File \"" + getCacheFile() + "\" has no pixel data.");
                    result = null;
                }
            } else {
                debug.printWarning("DICOM file " + getCacheFile() + " is inconsistent with the Dataset");
                result = null;
            }
        } catch (IOException e) {
            debug.printException(msg, e);
            result = null;
        } catch (DicomException e) {
            debug.printException(msg, e);
            result = null;
        }

        return result;
    }

    /**
     * Wraps DicomException in an IOException so callers of ensureDicomObject handle one failure
     * type; unlike readCachedHeader it runs no consistency checks.
     */
    private static DicomObject readHeader(DicomFile dicomFile) throws IOException {
        try {
            return dicomFile.readHeader();
        } catch (DicomException e) {
            throw new IOException("Error re-reading DICOM header for cache file "
                    + dicomFile.getFilename(), e);
        }
    }

    /**
     * Update the image quality parameters in the buffer using the private IMS tags found
     * in the metadata of the DICOM file.
     */
    private void updateImageQuality(CachingImageBuffer buffer) {
        try {
            double imageOffset = 1.0;
            double imageLimit = 1.0;
            long imageTimestamp;

            // The private values are read for this buffer's frame, using the open file's transfer
            // syntax and the header's frame count.
            PrivateElement privateElement = new PrivateElement(
                    dicomFile.getTransferSyntaxCode(),
                    getNumberOfFrames(dicomObject));

            int frameNumber = getFrameNumber(buffer.getImageId());

            // The MAX_VALUE marker skips the private values: offset and limit stay 1.0, and
            // imageTimestamp, which here carries a byte count, is the whole buffer size.
            if (Double.MAX_VALUE == privateElement.getImsImageQuality(dicomObject, frameNumber)) {
                imageOffset = 1.0;
                imageLimit = 1.0;
                imageTimestamp = bufferSize;
            } else {
                imageOffset = privateElement.getImsImageCompressionFraction(dicomObject, frameNumber);
                imageLimit = privateElement.getImsImageQuality(dicomObject, frameNumber);
                imageTimestamp = (long) privateElement.getImsImageBytesTransferred(dicomObject, frameNumber);
            }
            double threshold;
            boolean enabled;

            /*
             * When the limit is not enabled just use what is in the image.
             */
            if (dataset.getDatasetGroup().isLimitEnabled()) {
                if (imageLimit <= 0.0) {

                    threshold = -1;
                    enabled = false;

                    imageOffset = 0;
                    imageTimestamp = 0;
                    imageLimit = 0;

                } else {
                    if (imageLimit >= 1.0) {
                        enabled = true;
                        threshold = imageTimestamp;
                    } else {
                        double uncompressedSize;

                        uncompressedSize = computeBufferBytes(buffer);

                        threshold = (dataset.getDatasetGroup().getLimitFactor() * uncompressedSize);

                        enabled = threshold <= imageTimestamp;
                    }
                }
            } else {
                threshold = imageTimestamp;
                enabled = true;
            }

            // Slice and buffer state are written only after the private values were read, so a
            // DicomException during those reads leaves both unchanged.
            SliceState sliceState = buffer.getSliceState();
            sliceState.setOffset(imageLimit, imageOffset);
            sliceState.setTimestamp(imageTimestamp);
            sliceState.setThreshold(threshold);
            sliceState.setEnabled(enabled);
            buffer.setState(BufferState.INITIALIZED);
        } catch (DicomException e) {
            /* leave the buffer as-is */
        }
    }

    /**
     * Scales the buffer size by the series component count over the parameter component count: a
     * 1572864-byte buffer with 3 components in the parameters and 1 in the series gives 524288.
     */
    private double computeBufferBytes(CachingImageBuffer buffer) {
        int numberOfComponents =
                SeriesPixelStats.getNumberOfComponents(
                        dataset.getSeriesHeader(),
                        buffer.getImageId());

        return (double) (buffer.getSize() * numberOfComponents) / imageParameters.getNumberOfComponents();
    }

    /**
     * Applies only to single-frame files. An unrecognized strategy is logged and stored as
     * Unknown, an UNCOMPUTED one is skipped, and the result is stored in the histogram for the
     * first buffer's image; read errors are logged.
     */
    private void applyBoundingBox() {
        try {
            if (getNumberOfFrames(dicomObject) > 1) {
                return;
            }

            BoundingBoxResult boundingBoxResult = DicomStorageUtils.getBoundingBox(dicomObject);
            if (null == boundingBoxResult) {
                return;
            }

            BoundingBoxProcessor.BoundingBoxSelectionStrategyId strategyId = boundingBoxResult.getStrategyId();
            if (null == strategyId) {
                DebugManager.getDefault().printWarning(
                        "Unrecognized algorithm " + DicomStorageUtils.getBoundingBoxAlgorithmId(dicomObject));
                strategyId = BoundingBoxProcessor.BoundingBoxSelectionStrategyId.Unknown;
            } else if (BoundingBoxProcessor.BoundingBoxSelectionStrategyId.UNCOMPUTED == strategyId) {
                return;
            }

            dataset.getHistogram().setBoundingBoxResult(
                    buffers[0].getImageId(),
                    new BoundingBoxResult(boundingBoxResult.getBounds(), strategyId));
        } catch (DicomException e) {
            DebugManager.getDefault().printException(
                    "Error reading bounding box for image: " + dataset.createSeriesKey()
                            + " for SOP : " + sopInstanceUid, e);
        }
    }

    /**
     * Without a header the frame count is the number of buffers; a stored value below 1 or equal
     * to Integer.MAX_VALUE counts as 1, so 0 gives 1 and 5 stays 5.
     */
    private int getNumberOfFrames(DicomObject dicomObject) throws DicomException {
        if (dicomObject == null) {
            return (buffers != null) ? buffers.length : 1;
        }

        int numberOfFrames = dicomObject.getI(464);
        if (numberOfFrames < 1 || Integer.MAX_VALUE == numberOfFrames) {
            numberOfFrames = 1;
        }

        return numberOfFrames;
    }

    /**
     * Overwrites the image attributes with values from the series header and imageParameters, so
     * the fallback header agrees with what isConsistentWith checks.
     */
    private void fillImageAttributes(DicomObject dicomObject) throws DicomException {
        int pixelRepresentation =
                SeriesHeaderUtils.getPixelRepresentation(
                        dataset.getSeriesHeader(),
                        buffers[0].getImageId());

        String photometricInterp = dicomObject.getS(462);

        int minPixelValue = dicomObject.getI(479);
        int maxPixelValue = dicomObject.getI(480);

        int bitsAllocated = dicomObject.getI(475);
        if (Integer.MAX_VALUE == bitsAllocated) {
            /*
             * Default to 16 bits, or to 8 bits for unsigned RGB images whose values fit in a byte.
             */
            bitsAllocated = 16;
            // Example: an RGB image with pixel representation 0 and values from 0 to 200 gets 8
            // bits, while one with a maximum of 300 gets 16.
            if ((minPixelValue >= 0)
                    && (maxPixelValue <= 255)
                    && (0 == pixelRepresentation)
                    && "RGB".equals(photometricInterp)) {
                bitsAllocated = 8;
            }
        }

        int bitsStored = dicomObject.getI(476);
        // A missing value takes bitsAllocated, and element 477 is then set one lower, so 16 bits
        // stored give 15.
        if (Integer.MAX_VALUE == bitsStored) {
            bitsStored = bitsAllocated;
        }

        int numberOfComponents = ImagingUtils.getNumberOfComponents(photometricInterp);
        dicomObject.set(461, new Integer(numberOfComponents));
        dicomObject.set(466, new Integer(imageParameters.getHeight()));
        dicomObject.set(467, new Integer(imageParameters.getWidth()));
        dicomObject.set(478, new Integer(pixelRepresentation));
        dicomObject.set(475, new Integer(bitsAllocated));
        dicomObject.set(476, new Integer(bitsStored));
        dicomObject.set(477, new Integer(bitsStored - 1));

        // An existing value is kept; only a missing element 504 gets the default.
        if (dicomObject.get(504) == null) {
            dicomObject.set(504, "00");
        }

        // Multi-component images get 0 here, which isConsistentWith later requires of a cached
        // file.
        if (numberOfComponents > 1) {
            dicomObject.set(463, new Integer(0)); // interleaved
        }
    }


    /**
     * Builds a new File on each call from the current hasDicomHeader: UID 1.2.3 gives 1.2.3.dcm,
     * or 1.2.3.raw in raw mode.
     */
    File getCacheFile() {
        String extension = (hasDicomHeader) ? DICOM_EXTENSION : RAW_EXTENSION;
        return new File(cacheDirectory, sopInstanceUid + extension);
    }

    //writes the pixel or encapsulated data into the actual dicom file
    void writePixels(CachingImageBuffer buffer, ByteBuffer data,
                     int transferSyntaxCode, PixelFileMonitor monitor) throws IOException, DicomException {

        try {
            monitor.startLoadTimer();

            // The frame list cached for this UID, if any; a non-null list puts the handler into
            // frame-length-aware mode.
            ImmutableList fileList = dataset.getImageListCache().getList(sopInstanceUid);
            // When present, the frame list must have one entry per buffer, or
            // IllegalArgumentException is thrown.
            Preconditions.checkArgument(fileList == null || fileList.size() == buffers.length);

            FrameLengthAwareHandler handler = new FrameLengthAwareHandler(fileList != null, transferSyntaxCode);

            // Runs before writeHeader so that a file with another transfer syntax, or storage that
            // is not encapsulated, is discarded and rebuilt for this data.
            invalidateOnMismatch(transferSyntaxCode);

            writeHeader(buffer, handler);
            // writeHeader has made sure pixelFile exists; the frame list, possibly null, is set
            // before the encapsulated data goes into this buffer's frame.
            pixelFile.setFrames(fileList);
            pixelFile.writeEncapsulated(data, getFrameNumber(buffer.getImageId()), monitor.getMetrics());
        } finally {
            // The load timer stops even when a write fails.
            monitor.stopLoadTimer();
        }
    }

    /**
     * The condition reads as (an open file with a different transfer syntax) or (storage that is
     * not encapsulated). Clearing the fields makes the next ensureDicomObject reopen the deleted
     * file, find nothing and build a fallback header.
     */
    private void invalidateOnMismatch(int transferSyntaxCode) {
        if ((dicomFile != null) && (dicomFile.getTransferSyntaxCode() != transferSyntaxCode)
                || ((pixelFile != null) && (!pixelFile.isEncapsulated()))) {
            close();
            deleteCacheFile();
            dicomFile = null;
            pixelFile = null;
            dicomObject = null;
        }
    }


    /**
     * Order matters: the header is loaded and the buffer processed, the handler checks the frame
     * length, the header is then written once or rewritten if the handler reports changes, and
     * pixel storage is created last if still missing.
     */
    private void writeHeader(CachingImageBuffer buffer, DicomFrameHandler dicomFrameHandler)
            throws IOException {
        ensureDicomObject();
        processBuffer(buffer);

        dicomFrameHandler.verifyFrameLength();

        if (hasDicomHeader) {
            try {
                // Both results are used only in the rewrite branch below.
                boolean buffersChanged = dicomFrameHandler.acceptsFrame(dicomObject, getFrameNumber(buffer.getImageId()), getNumberOfFrames(dicomObject), dicomFile.getTransferSyntaxCode());
                boolean seriesChanged = dicomFrameHandler.acceptsSeries(dicomObject, buffers, getSeriesHeader());

                // No storage yet, or a file without pixel data: the full header is written and
                // storage created from it. The IllegalStateException below is caught by this same
                // try, so it ends in the failure cleanup.
                if ((pixelFile == null) || !dicomFile.hasPixelData()) {
                    dicomFrameHandler.applyTransferSyntax(dicomFile);
                    dicomFile.writeHeader(dicomObject, true);
                    pixelFile = CacheStorageFactory.createFromDicomFile(dicomFile);
                    if (pixelFile == null) {
                        throw new IllegalStateException(
                                "DicomFile.getPixelFile() returned null after writing header");
                    }
                } else {
                    if (buffersChanged || seriesChanged) {
                        dicomFile.rewriteHeader(dicomObject);
                    }
                }
                needsRewrite = true;
            } catch (Exception e) {
                DebugManager.getDefault().printException(
                        "Error writing DICOM header for file " + getCacheFile() + ": " + e, e);
                // Only a failure before storage exists falls back to raw mode: the file name is
                // captured first because clearing hasDicomHeader switches getCacheFile to the .raw
                // name, then the partly written .dcm file is deleted.
                if (pixelFile == null) {
                    File file = dicomFile.getFilename();
                    dicomFile.close();

                    hasDicomHeader = false;
                    dicomObject = null;
                    dicomFile = null;
                    needsRewrite = false;

                    //cleanup write failures
                    file.delete();
                }
            }
        }
        // Raw mode or a failed header write: raw storage is created under the .raw name,
        // encapsulated if the handler reports ready.
        if (pixelFile == null) {
            createPixelFile(dicomFrameHandler.isReady());
        }
    }

    /**
     * Writes the buffer's pixels into its frame of the cache file, with the series pixel value
     * shift, after writeHeader has loaded the header and ensured storage.
     */
    void readPixels(CachingImageBuffer buffer, PixelFileMonitor monitor) throws IOException, DicomException {
        try {
            monitor.startLoadTimer();

            /* Rewrite the dicom header before the pixels */
            writeHeader(buffer, new ImageBufferWriter(dataset, buffer, hasPixelFile()));

            pixelFile.writeImage(buffer, getFrameNumber(buffer.getImageId()),
                    getPixelValueShift(), monitor.getMetrics());
        } finally {
            monitor.stopLoadTimer();
        }
    }

    /**
     * Storage is sized from imageParameters for all frames and placed at getCacheFile's current
     * name.
     */
    private void createPixelFile(boolean isEncapsulated) {
        pixelFile = CacheStorageFactory.createFromParameters(getCacheFile(), imageParameters,
                isSignedPixels(), buffers.length, isEncapsulated);
    }

    /**
     * Records activity, then loads the header and applies the buffer's quality values before
     * reading, so the slice state is set when the pixels arrive. An unallocated buffer throws
     * IllegalStateException; the result is readImage's, and the wait timer stops even on failure.
     */
    boolean readFrame(CachingImageBuffer buffer, PixelFileMonitor monitor) throws IOException {
        CacheAndDatabaseUpdater.getInstance().markActivity();
        try {
            monitor.startWaitTimer();

            ensureDicomObject();
            processBuffer(buffer);

            if (buffers == null) {
                throw new IllegalStateException("DicomCacheFile has not been initialized "
                        + "with a CachingImageBuffer");
            }
            if (!buffer.isAllocated()) {
                throw new IllegalStateException("Attempting to read in a buffer that is not "
                        + "allocated");
            }

            int pixelValueShift = SeriesHeaderUtils.getPixelValueShift(
                    dataset.getSeriesHeader(),
                    buffers[0].getImageId());

            return pixelFile.readImage(buffer, getFrameNumber(buffer.getImageId()),
                    pixelValueShift, monitor.getMetrics());
        } finally {
            monitor.stopWaitTimer();
        }
    }


    SeriesHeader getSeriesHeader() {
        return dataset.getSeriesHeader();
    }

    /**
     * Turns the checked VersionException into IllegalStateException so it can initialize the
     * static limits; a bad string makes class initialization fail.
     */
    private static DicomFileVersion parseVersion(String string) {
        try {
            return new DicomFileVersion(string);
        } catch (VersionException e) {
            throw new IllegalStateException("Could not create DicomFileVersion from string "
                    + string + ": " + e);
        }
    }
}
