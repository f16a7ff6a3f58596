/*
 * Wraps one presentation-state DicomObject and answers each query by walking its sequences again,
 * with nothing cached. The helper items() collects the DicomObject items of a sequence, and
 * frames() turns each image reference into 0-based frames. referencedBy() expands an item into
 * SeriesImageIdentifier keys, which itemMap() and the annotation multimap use to record which
 * images each item covers. Reference lists keep sequence order, so the "first" getters return the
 * first series and the first image in it.
 */
package com.syrobex.lib.rendering.dicompr;

import com.archimed.dicom.DicomObject;
import com.google.common.collect.ImmutableListMultimap;
import com.syrobex.datamodels.dicom.ReferencedImageIdentifier;
import com.syrobex.lib.dicomtools.JdtUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads a DICOM presentation state: the images it references (Referenced Series Sequence, and in
 * each series the Referenced Image Sequence with optional 1-based frame numbers), the items that
 * apply to some of them (an item without its own Referenced Image Sequence applies to all), the
 * graphic layers, rotation, flip and inversion. Frames are counted from 0 here.
 */
public class PresentationStateObject {

    /**
     * These are element keys in the DicomObject's own integer numbering, passed to get() and
     * getSize(); isInverted() reads the Presentation LUT Shape by group and element instead.
     */
    private static final int SOP_INSTANCE_UID = 63;
    private static final int REFERENCED_SERIES_SEQUENCE = 109;
    private static final int REFERENCED_IMAGE_SEQUENCE = 113;
    private static final int REFERENCED_SOP_CLASS_UID = 115;
    private static final int REFERENCED_SOP_INSTANCE_UID = 116;
    private static final int REFERENCED_FRAME_NUMBER = 117;
    private static final int SERIES_INSTANCE_UID = 426;
    private static final int GRAPHIC_ANNOTATION_SEQUENCE = 1381;
    private static final int GRAPHIC_LAYER = 1382;
    private static final int IMAGE_HORIZONTAL_FLIP = 1398;
    private static final int GRAPHIC_LAYER_SEQUENCE = 1399;
    private static final int SOFTCOPY_VOI_LUT_SEQUENCE = 1408;
    private static final int IMAGE_ROTATION = 1410;
    private static final int DISPLAYED_AREA_SELECTION_SEQUENCE = 1413;

    /**
     * This is the only state, and every getter reads it afresh.
     */
    private final DicomObject mDicomObject;

    /** @param isThirdParty whether another vendor made the object; the parser derives it again */
    public PresentationStateObject(DicomObject dicomObject, boolean isThirdParty) {
        mDicomObject = dicomObject;
    }

    public String getSopInstanceUid() {
        // A missing UID gives null rather than the string "null".
        Object uid = mDicomObject.get(SOP_INSTANCE_UID);
        return uid == null ? null : uid.toString();
    }

    public int getTransferSyntax() {
        return JdtUtil.getTransferSyntax(mDicomObject);
    }

    /** The item of the sequence, or null if there is no such item. */
    public DicomObject getSequenceItem(int sequence, int index) {
        // Returns null both for a missing item and for a value that is not a DicomObject, so
        // callers need not tell the two apart.
        Object item = mDicomObject.get(sequence, index);
        return item instanceof DicomObject ? (DicomObject) item : null;
    }

    private static List items(DicomObject dicomObject, int sequence) {
        List items = new ArrayList();
        // Math.max turns a negative size into an empty loop, and items that are not DicomObjects
        // are dropped, so list positions can differ from sequence indices.
        for (int i = 0; i < Math.max(0, dicomObject.getSize(sequence)); i++) {
            Object item = dicomObject.get(sequence, i);
            if (item instanceof DicomObject) {
                items.add(item);
            }
        }
        return items;
    }

    private static String string(DicomObject dicomObject, int key) {
        Object value = dicomObject.get(key);
        // The value is trimmed because DICOM pads string values; null stays null, so callers can
        // tell an absent value from an empty one.
        return value == null ? null : value.toString().trim();
    }

    public List getReferencedSeriesInstanceUids() {
        List uids = new ArrayList();
        // Adds one entry per series item, in sequence order; a series item without a Series
        // Instance UID adds null.
        for (Object series : items(mDicomObject, REFERENCED_SERIES_SEQUENCE)) {
            uids.add(string((DicomObject) series, SERIES_INSTANCE_UID));
        }
        return uids;
    }

    public String getFirstReferencedSeriesInstanceUid() {
        List uids = getReferencedSeriesInstanceUids();
        // Null when the state references no series.
        return uids.isEmpty() ? null : (String) uids.get(0);
    }

    /** The images (ReferencedImageIdentifier) the state references in the series, one per frame given. */
    public List getReferencedImageIdentifiers(String seriesInstanceUid) {
        List result = new ArrayList();
        for (Object series : items(mDicomObject, REFERENCED_SERIES_SEQUENCE)) {
            // seriesInstanceUid must not be null, since equals is called on it; several series
            // items with the same UID all contribute.
            if (seriesInstanceUid.equals(string((DicomObject) series, SERIES_INSTANCE_UID))) {
                for (Object image : items((DicomObject) series, REFERENCED_IMAGE_SEQUENCE)) {
                    DicomObject item = (DicomObject) image;
                    // An image with frame numbers 1 and 3 yields two identifiers with frames 0 and
                    // 2; an image without frame numbers yields one identifier whose frame is null.
                    for (Integer frame : frames(item)) {
                        result.add(new ReferencedImageIdentifier(string(item, REFERENCED_SOP_INSTANCE_UID),
                                string(item, REFERENCED_SOP_CLASS_UID), frame));
                    }
                }
            }
        }
        return result;
    }

    public ReferencedImageIdentifier getFirstReferencedImageIdentifier() {
        String series = getFirstReferencedSeriesInstanceUid();
        // Null when there is no referenced series or the first series lists no images; later
        // series are not looked at.
        List images = series == null ? new ArrayList() : getReferencedImageIdentifiers(series);
        return images.isEmpty() ? null : (ReferencedImageIdentifier) images.get(0);
    }

    /** The 0-based frames of an image reference, or a single null for the whole image. */
    private static List<Integer> frames(DicomObject imageReference) {
        List<Integer> frames = new ArrayList<Integer>();
        // Each value goes from 1-based to 0-based, so "5" becomes 4; a value that is not an
        // integer makes parseInt throw NumberFormatException to the caller.
        for (int i = 0; i < Math.max(0, imageReference.getSize(REFERENCED_FRAME_NUMBER)); i++) {
            Object frame = imageReference.get(REFERENCED_FRAME_NUMBER, i);
            if (frame != null) {
                frames.add(Integer.valueOf(Integer.parseInt(frame.toString().trim()) - 1));
            }
        }
        // The single null marks the whole image, and referencedBy maps it to WILDCARD_FRAME.
        if (frames.isEmpty()) {
            frames.add(null);
        }
        return frames;
    }

    /** The images an item applies to: those it references, or every image the state references. */
    private List referencedBy(DicomObject item) {
        List result = new ArrayList();
        for (Object series : items(mDicomObject, REFERENCED_SERIES_SEQUENCE)) {
            String seriesUid = string((DicomObject) series, SERIES_INSTANCE_UID);
            // This is re-read for every series: an item with its own Referenced Image Sequence
            // pairs those images with each series UID in turn, and otherwise the series' own
            // images are used.
            List images = items(item, REFERENCED_IMAGE_SEQUENCE);
            if (images.isEmpty()) {
                images = items((DicomObject) series, REFERENCED_IMAGE_SEQUENCE);
            }
            for (Object image : images) {
                for (Integer frame : frames((DicomObject) image)) {
                    // A null frame becomes WILDCARD_FRAME (-1), so the key covers every frame of
                    // that instance.
                    result.add(new SeriesImageIdentifier(seriesUid, string((DicomObject) image, REFERENCED_SOP_INSTANCE_UID),
                            frame == null ? SeriesImageIdentifier.WILDCARD_FRAME : frame.intValue()));
                }
            }
        }
        return result;
    }

    private Map<SeriesImageIdentifier, DicomObject> itemMap(int sequence) {
        Map<SeriesImageIdentifier, DicomObject> map = new LinkedHashMap<SeriesImageIdentifier, DicomObject>();
        for (Object item : items(mDicomObject, sequence)) {
            for (Object identifier : referencedBy((DicomObject) item)) {
                // When two items cover the same identifier, the later item replaces the value,
                // while the key keeps its first insertion position.
                map.put((SeriesImageIdentifier) identifier, (DicomObject) item);
            }
        }
        return map;
    }

    public Map<SeriesImageIdentifier, DicomObject> getDisplayedAreaSelectionItemMap() {
        return itemMap(DISPLAYED_AREA_SELECTION_SEQUENCE);
    }

    public Map<SeriesImageIdentifier, DicomObject> getSoftcopyVoiLutItemMap() {
        return itemMap(SOFTCOPY_VOI_LUT_SEQUENCE);
    }

    /** For each graphic annotation (by its index in the sequence), the images it applies to. */
    public ImmutableListMultimap getGraphicAnnotationReferencedImageIdentifierMap() {
        // Keys are the annotation's position among the DicomObject items; an annotation that
        // resolves to no images adds no entries.
        ImmutableListMultimap.Builder builder = ImmutableListMultimap.builder();
        List annotations = items(mDicomObject, GRAPHIC_ANNOTATION_SEQUENCE);
        for (int i = 0; i < annotations.size(); i++) {
            builder.putAll(Integer.valueOf(i), referencedBy((DicomObject) annotations.get(i)));
        }
        return builder.build();
    }

    public List readGraphicLayerSequenceLayers() {
        return layers(GRAPHIC_LAYER_SEQUENCE);
    }

    public List readGraphicAnnotationSequenceLayers() {
        return layers(GRAPHIC_ANNOTATION_SEQUENCE);
    }

    private List layers(int sequence) {
        List layers = new ArrayList();
        for (Object item : items(mDicomObject, sequence)) {
            // Adds one entry per item in sequence order, with null where an item has no Graphic
            // Layer.
            layers.add(string((DicomObject) item, GRAPHIC_LAYER));
        }
        return layers;
    }

    /** The clockwise rotation, 0 when absent. */
    public int getRotationAngleDegrees() {
        String rotation = string(mDicomObject, IMAGE_ROTATION);
        // A value that is not an integer, such as "90.0", makes parseInt throw
        // NumberFormatException.
        return rotation == null || rotation.length() == 0 ? 0 : Integer.parseInt(rotation);
    }

    public boolean getHorizontalFlip() {
        // Only "Y", in any case, counts as a flip; an absent value or "N" gives false.
        return "Y".equalsIgnoreCase(string(mDicomObject, IMAGE_HORIZONTAL_FLIP));
    }

    /** Whether the Presentation LUT Shape (2050,0020) is INVERSE. */
    public boolean isInverted() {
        Object shape = mDicomObject.get_ge(0x2050, 0x0020);
        // An absent shape gives false, and the value is trimmed to drop DICOM padding.
        return shape != null && "INVERSE".equalsIgnoreCase(shape.toString().trim());
    }
}
