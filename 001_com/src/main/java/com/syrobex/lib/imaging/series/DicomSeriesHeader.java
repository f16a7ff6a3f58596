/*
 * Builds a series header from DICOM objects and exposes each frame of each image instance as one
 * numbered image. Instances are kept in a map keyed by SOP instance UID. A parallel list holds one
 * entry per frame, so an image index leads to its supplier and its frame number. Each addition is
 * checked against the instances already held for matching study and series UIDs, a new SOP UID,
 * and the same image or non-image kind. Element lookups go through DicomObjectValueAccessor, and
 * negative element ids are routed to PrivateElement getters instead.
 */
package com.syrobex.lib.imaging.series;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.syrobex.lib.dicomtools.DefaultDicomObjectSupplier;
import com.syrobex.lib.dicomtools.DicomObjectCopier;
import com.syrobex.lib.dicomtools.DicomObjectProvider;
import com.syrobex.lib.dicomtools.DicomObjectSupplier;
import com.syrobex.lib.dicomtools.DicomObjectValueAccessor;
import com.syrobex.lib.dicomtools.DicomValueAccessor;
import com.syrobex.lib.dicomtools.JdtUtil;
import com.syrobex.lib.dicomtools.PrivateElement;
import com.syrobex.lib.imaging.DicomBitmapOverlayDescriptorFactory;
import com.syrobex.lib.imaging.DisplayShutter;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.logging.DebugManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DicomSeriesHeader extends AbstractSeriesHeader implements DicomObjectProvider {
    /**
     * One entry per frame of every image instance, in the order added. A list index is the
     * series-header index that ImageId carries, and frames are appended, so an index keeps
     * pointing at the same frame as later instances are added.
     */
    private final List mDicomEntryList = Lists.newArrayList();
    /**
     * SOP instance UID to supplier, for image and non-image instances alike. Its size can be
     * non-zero while the entry list is empty. It has package access, unlike the entry list.
     */
    final Map mDicomObjectSupplierMap = Maps.newHashMap();
    /**
     * When false, replaceSopInstance still runs all its checks, which can throw, but leaves the
     * stored object unchanged and returns false.
     */
    private final boolean mAllowDicomObjectReplace;

    public DicomSeriesHeader(List theDicomObjectSuppliers) {
        this(theDicomObjectSuppliers, false);
    }

    /**
     * Adds the suppliers in list order through the same path as addSopInstance. An inconsistent
     * list therefore throws IllegalArgumentException partway through construction.
     */
    public DicomSeriesHeader(List theDicomObjectSuppliers, boolean allowDicomObjectReplace) {
        mAllowDicomObjectReplace = allowDicomObjectReplace;
        for (Iterator iterator = theDicomObjectSuppliers.iterator(); iterator.hasNext();) {
            DicomObjectSupplier supplier = (DicomObjectSupplier) iterator.next();
            addSopInstanceInternal(supplier);
        }
    }

    /**
     * Exact string comparison. On a mismatch it throws, and the message shows both values.
     */
    private final void validateAtrribute(String attributeName, String attributeValueFromNewInstance,
            String attributeValueFromSeriesHeader) {
        if (!attributeValueFromNewInstance.equals(attributeValueFromSeriesHeader)) {
            String message = "Cannot add: " + attributeName + " is [" + attributeValueFromSeriesHeader
                    + "] in SeriesHeader, but [" + attributeValueFromNewInstance + "] in new instance.";
            throw new IllegalArgumentException(message);
        }
    }

    private final void validateNewInstance(String sopInstanceUid, String seriesInstanceUid,
            String studyInstanceUid) throws IllegalArgumentException {
        // A null series UID is rejected even for the first instance. The first instance then sets
        // the study and series UIDs that every later one must equal.
        if (seriesInstanceUid == null) {
            throw new IllegalArgumentException("Cannot add: Series Instance UID is null in new instance.");
        }

        // The first instance has nothing to compare against and cannot be a duplicate.
        if (getNumberOfDicomObjects() == 0) {
            return;
        }

        validateAtrribute("Study Instance UID", studyInstanceUid, getStudyInstanceUid());
        validateAtrribute("Series Instance UID", seriesInstanceUid, getSeriesInstanceUid());

        if (mDicomObjectSupplierMap.containsKey(sopInstanceUid)) {
            throw new IllegalArgumentException("Cannot add: duplicate SOP Instance UID [" + sopInstanceUid + "]");
        }
    }

    @Override
    public List addSopInstance(DicomObject dicomObject) {
        // Wraps the object in a DefaultDicomObjectSupplier, so added objects and constructor
        // suppliers share one path.
        DicomObjectSupplier dicomObjectSupplier = new DefaultDicomObjectSupplier(dicomObject);

        return addSopInstanceInternal(dicomObjectSupplier);
    }

    private List addSopInstanceInternal(DicomObjectSupplier dicomObjectSupplier) {
        updatePersistentImageIdMap();

        // Get the SOP instance UID
        DicomObjectValueAccessor dicomObject = new DicomObjectValueAccessor(dicomObjectSupplier.get());
        String sopInstanceUid = dicomObject.getElementValueString(63, null);
        // Elements 426 and 425 fill the series and study UID parameters in that order. A missing
        // element comes back as null.
        validateNewInstance(sopInstanceUid, dicomObject.getElementValueString(426, null),
                dicomObject.getElementValueString(425, null));

        // Add every frame in the SopInstance to the mDicomEntryList
        // If there are multiple SOP instances, they must all be images or none
        boolean hasImageData = hasImageData(dicomObject);
        // Every image instance adds at least one entry, so a non-empty entry list means the
        // earlier instances were images. Example: the first instance has no image data and leaves
        // the list empty; a later image instance gives true != true and is rejected.
        if (!mDicomObjectSupplierMap.isEmpty()) {
            if (hasImageData != !mDicomEntryList.isEmpty()) {
                throw new IllegalArgumentException("Cannot mix image and non-image DICOM objects in the same series");
            }
        }
        // Stored even without image data, so non-image objects still count in
        // getNumberOfDicomObjects and getSopInstances.
        mDicomObjectSupplierMap.put(sopInstanceUid, dicomObjectSupplier);

        List imageIds = new ArrayList();
        if (hasImageData) {
            int frameCount = getNumberOfFrames(dicomObject);
            for (int frame = 0; frame < frameCount; ++frame) {
                // The id is the list size before the append, so ids run on across instances.
                // Example: a first instance with 3 frames yields 0, 1, 2, and a second with 2
                // frames yields 3, 4.
                imageIds.add(new ImageId(mDicomEntryList.size()));

                mDicomEntryList.add(new DicomEntry(dicomObjectSupplier, frame));
            }
        }

        // Empty for a non-image instance.
        return imageIds;
    }

    /**
     * Finds the stored supplier by the new object's SOP UID. It throws if that UID is unknown, if
     * one object has image data and the other doesn't, or if the frame count differs. Study and
     * series UIDs are not checked again. Keeping the frame count keeps every existing entry's
     * frame index valid.
     */
    @Override
    public boolean replaceSopInstance(DicomObject dicomObject) {
        DicomObjectValueAccessor newInstance = new DicomObjectValueAccessor(dicomObject);
        String sopInstanceUid = newInstance.getElementValueString(63, null);
        DicomObjectSupplier supplier = (DicomObjectSupplier) mDicomObjectSupplierMap.get(sopInstanceUid);

        if (supplier == null) {
            String exceptionMsg = "Cannot replace: SOP instance UID " + sopInstanceUid + " not found";
            throw new IllegalArgumentException(exceptionMsg);
        }

        DicomObjectValueAccessor originalInstance = new DicomObjectValueAccessor(supplier.get());
        if (hasImageData(newInstance) != hasImageData(originalInstance)) {
            String exceptionMsg = "new instance " + (hasImageData(newInstance) ? "is" : "is not")
                    + " an image, but old instance " + (hasImageData(originalInstance) ? "is" : "is not") + " an image";
            throw new IllegalArgumentException(exceptionMsg);
        }

        if (getNumberOfFrames(originalInstance) != getNumberOfFrames(newInstance)) {
            throw new IllegalArgumentException("Number of frames changed from " + getNumberOfFrames(originalInstance)
                    + " to " + getNumberOfFrames(newInstance));
        }

        if (mAllowDicomObjectReplace) {
            // Updates the shared supplier in place, so every entry built from it sees the new
            // object.
            supplier.set(dicomObject);
            return true;
        }

        return false;
    }

    /**
     * A frame from a non-image instance reports false. Otherwise the transfer syntax of the
     * instance holding the frame decides.
     */
    @Override
    public boolean hasEncapsulatedImageData(ImageId imageId) {
        int rawImageIndex = imageId.getSeriesHeaderIndex();
        DicomObjectValueAccessor dicomObject = getDicomValueAccessorByImage(rawImageIndex);
        if (hasImageData(dicomObject)) {
            int transferSyntax = JdtUtil.getTransferSyntax(dicomObject.getDicomObject());
            return JdtUtil.isEncapsulatedTransferSyntax(transferSyntax);
        }
        return false;
    }

    /**
     * List.get throws IndexOutOfBoundsException for an index outside the entry list.
     */
    private DicomObjectValueAccessor getDicomValueAccessorByImage(int rawImageIndex) {
        DicomEntry dicomEntry = (DicomEntry) mDicomEntryList.get(rawImageIndex);
        DicomObjectSupplier dicomObjectSupplier = dicomEntry.mDicomObjectSupplier;
        return new DicomObjectValueAccessor(dicomObjectSupplier.get());
    }

    @Override
    protected void checkIndex(int index) {
        // do nothing
    }

    /**
     * Each iterator() call copies the current suppliers into a new list. Order follows the
     * HashMap, not insertion, and remove() drops only from that copy, never from the header.
     */
    public Iterable getDicomObjects() {
        return new Iterable() {
            @Override
            public Iterator iterator() {
                List dicomObjectSuppliers = new ArrayList(mDicomObjectSupplierMap.values());
                return new DicomObjectIterator(dicomObjectSuppliers.iterator());
            }
        };
    }

    public int getNumberOfDicomObjects() {
        return mDicomObjectSupplierMap.size();
    }

    /**
     * Returns null for an unknown UID. Otherwise it returns a DicomObjectCopier copy with the
     * stored object's file meta information set on it.
     */
    @Override
    public DicomObject getDicomObjectByUid(String uid) {
        DicomObjectSupplier dicomObjectSupplier = (DicomObjectSupplier) mDicomObjectSupplierMap.get(uid);
        if (dicomObjectSupplier == null) {
            return null;
        }
        DicomObject dicomObject = dicomObjectSupplier.get();
        DicomObject copy = DicomObjectCopier.copy(dicomObject);
        copy.setFileMetaInformation(dicomObject.getFileMetaInformation());
        return copy;
    }

    /**
     * Linear search that returns the first match. An object whose SOP UID can't be read is logged
     * and skipped instead of ending the search. Unlike the instance method, the file meta
     * information is not set on the copy.
     */
    public static DicomObject getDicomObjectByUid(List dicomObjects, String uid) {
        if (uid == null) {
            return null;
        }

        for (int i = 0; i < dicomObjects.size(); ++i) {
            try {
                DicomObject dicomObject = (DicomObject) dicomObjects.get(i);
                // 63 is the SOP instance UID
                if (uid.equals(dicomObject.getS(63))) {
                    return DicomObjectCopier.copy(dicomObject);
                }
            } catch (DicomException e) {
                DebugManager.getDefault().printException("Skipping object " + i + ": could not obtain SOP instance UID",
                        e);
            }
        }

        return null;
    }

    /**
     * Returns null when nothing has been added. An index of -1 is read as 0.
     */
    private DicomObjectValueAccessor getDicomValueAccessor(int rawImageIndex) {
        if (mDicomObjectSupplierMap.isEmpty()) {
            return null;
        }
        if (rawImageIndex == -1) {
            rawImageIndex = 0;
        }

        // A series of non-image objects has no entries, so index 0 falls back to the first
        // supplier in HashMap order. With several such objects, which one that is does not follow
        // insertion order.
        if (rawImageIndex == 0 && mDicomEntryList.size() == 0) {
            Iterator iterator = mDicomObjectSupplierMap.values().iterator();
            DicomObjectSupplier supplier = (DicomObjectSupplier) iterator.next();
            DicomObject dicomObject = supplier.get();
            return new DicomObjectValueAccessor(dicomObject);
        }

        return getDicomValueAccessorByImage(rawImageIndex);
    }

    @Override
    public Object getElementValue(int rawImageIndex, int elementId) {
        DicomObjectValueAccessor dicomObject = getDicomValueAccessor(rawImageIndex);
        if (dicomObject == null) {
            return null;
        }
        return getElementValue(dicomObject, elementId);
    }

    /**
     * A negative id selects a PrivateElement getter; zero and above go to the accessor.
     */
    public static Object getElementValue(DicomObjectValueAccessor dicomObject, int elementId) {
        if (elementId < 0) {
            return getImsPrivateTag(dicomObject.getDicomObject(), elementId);
        }

        return dicomObject.getElementValue(elementId);
    }

    /**
     * -2 and -1 are the only ids handled here. Other ids, and a DicomException from either getter,
     * give null.
     */
    private static Object getImsPrivateTag(DicomObject dicomObject, int elementId) {
        try {
            switch (elementId) {
            case -2:
                return PrivateElement.getImsInstitution(dicomObject);
            case -1:
                return PrivateElement.getImsSourceAeTitle(dicomObject);

            default:
                return null;
            }
        } catch (DicomException e) {
            return null;
        }
    }

    /**
     * Integer.MAX_VALUE is the default returned when an element is absent, so it counts as
     * missing, like zero or a negative value. Example: 466 = 512 and 467 = 0 gives false.
     */
    private static boolean hasImageData(DicomValueAccessor dicomObject) {
        int numRows = dicomObject.getElementValueInt(466, Integer.MAX_VALUE);
        if (numRows <= 0 || numRows == Integer.MAX_VALUE) {
            return false;
        }
        int numColumns = dicomObject.getElementValueInt(467, Integer.MAX_VALUE);
        if (numColumns <= 0 || numColumns == Integer.MAX_VALUE) {
            return false;
        }

        return true;
    }

    /**
     * An absent, zero or negative frame count falls back to 1. Example: absent gives 1, 0 gives 1,
     * 12 gives 12.
     */
    private int getNumberOfFrames(DicomValueAccessor dicomObject) {
        int numberOfFrames = dicomObject.getElementValueInt(464, Integer.MAX_VALUE);
        if (numberOfFrames <= 0 || numberOfFrames == Integer.MAX_VALUE) {
            numberOfFrames = 1;
        }

        return numberOfFrames;
    }

    @Override
    public int getNumberOfImages() {
        return mDicomEntryList.size();
    }

    /**
     * Frame within its own instance, counted from zero. In the two-instance example above, index 4
     * gives frame 1.
     */
    @Override
    public int getImageFrameNumber(int imageIndex) {
        return ((DicomEntry) mDicomEntryList.get(imageIndex)).mFrameIndex;
    }

    /**
     * getImagePercentile throws instead of returning Double.MAX_VALUE, so this is true exactly
     * when that call returns normally.
     */
    @Override
    public boolean hasImagePercentile(int imageIndex, String percentileName) {
        try {
            return getImagePercentile(imageIndex, percentileName) != Double.MAX_VALUE;
        } catch (SeriesHeaderMissingValueException e) {
            return false;
        }
    }

    /**
     * Example: for "P95", the value index is the position of 95 in the private percentile list. A
     * name not starting with P, or a suffix that doesn't parse, raises an exception that the catch
     * below turns into SeriesHeaderMissingValueException. An index outside the entry list fails
     * before the try and propagates.
     */
    @Override
    public double getImagePercentile(int imageIndex, String percentileName) throws SeriesHeaderMissingValueException {
        DicomObject dicomObject = getDicomValueAccessorByImage(imageIndex).getDicomObject();
        PrivateElement privateElement = new PrivateElement(JdtUtil.getTransferSyntax(dicomObject), 0);
        try {
            int mapIndex = getPercentileIndex(dicomObject, privateElement, percentileName);
            if (mapIndex != -1) {
                double value = privateElement.getImsHistogramPercentileValues(dicomObject, mapIndex);
                // Double.MAX_VALUE from the getter means no value, so it falls through to the
                // missing-value exception.
                if (value != Double.MAX_VALUE) {
                    return value;
                }
            }
        } catch (Exception e) {
            // An unreadable private element (DicomException or a runtime failure) counts as a
            // missing value: ignore it and throw SeriesHeaderMissingValueException
        }
        throw new SeriesHeaderMissingValueException();
    }

    @Override
    public DisplayShutter getImageDisplayShutter(int imageIndex) {
        return getImageDisplayShutter(getDicomValueAccessorByImage(imageIndex).getDicomObject());
    }

    public static DisplayShutter getImageDisplayShutter(DicomObject dicomObject) {
        return DisplayShutter.createDisplayShutter(dicomObject);
    }

    /**
     * Scans the private percentile entries from index 0 until one equals the requested number, and
     * returns its index. Example: with entries 5, 50, 95, "P50" returns 1.
     */
    private int getPercentileIndex(DicomObject dicomObject, PrivateElement privateElement,
            String percentileName) {
        if (!percentileName.startsWith("P")) {
            throw new IllegalArgumentException("Unknown percentile label: " + percentileName);
        }
        int percentile = Integer.parseInt(percentileName.substring(1));
        int mapIndex = -1;
        while (true) {
            ++mapIndex;
            try {
                int tagValue = privateElement.getImsHistogramPercentiles(dicomObject, mapIndex);
                if (tagValue == percentile) {
                    return mapIndex;
                }
                // Integer.MAX_VALUE marks the end of the list, so a percentile that isn't stored
                // gives -1.
                if (tagValue == Integer.MAX_VALUE) {
                    return -1;
                }
            } catch (Exception e) {
                // An unreadable entry ends the search like a missing one.
                return -1;
            }
        }
    }

    /**
     * Uses the fallback lookup, so -1 and a series of non-image objects resolve as in
     * getDicomValueAccessor.
     */
    @Override
    public int getImagePixelValueShift(int rawImageIndex) {
        DicomObjectValueAccessor dicomObject = getDicomValueAccessor(rawImageIndex);
        return DicomObjectValueAccessor.getPixelValueShift(dicomObject);
    }

    /**
     * A new set each call, so callers can change it without touching the map.
     */
    @Override
    public Set getSopInstances() {
        return new HashSet(mDicomObjectSupplierMap.keySet());
    }

    /**
     * A DicomException is logged and turned into an empty list, so callers never see that
     * exception.
     */
    @Override
    public List getImageBitmapOverlayDescriptors(int imageIndex) {
        try {
            return DicomBitmapOverlayDescriptorFactory.createDescriptorList(
                    getDicomValueAccessorByImage(imageIndex).getDicomObject(), getImageFrameNumber(imageIndex));
        } catch (DicomException e) {
            DebugManager.getDefault().printException(
                    "Cannot obtain BitmapOverlayDescriptor list for " + imageIndex, e);
            return Collections.emptyList();
        }
    }

    /**
     * A new list each call, in HashMap order.
     */
    public List getDicomObjectSuppliers() {
        return new ArrayList(mDicomObjectSupplierMap.values());
    }

    /**
     * One frame of one instance. Several entries share a supplier when the instance has many
     * frames.
     */
    private static class DicomEntry {
        final DicomObjectSupplier mDicomObjectSupplier;
        final int mFrameIndex;

        DicomEntry(DicomObjectSupplier dicomObjectSupplier, int frameIndex) {
            mDicomObjectSupplier = dicomObjectSupplier;
            mFrameIndex = frameIndex;
        }
    }

    /**
     * Adapts a supplier iterator so it yields each supplier's current DicomObject.
     */
    private static class DicomObjectIterator implements Iterator {
        private final Iterator mIterator;

        DicomObjectIterator(Iterator iterator) {
            mIterator = iterator;
        }

        @Override
        public boolean hasNext() {
            return mIterator.hasNext();
        }

        @Override
        public DicomObject next() {
            DicomObjectSupplier supplier = (DicomObjectSupplier) mIterator.next();
            return supplier.get();
        }

        @Override
        public void remove() {
            mIterator.remove();
        }
    }
}
