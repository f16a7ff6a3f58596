/*
 * Converts between domain objects (code sequence macros, view codes, source image descriptors,
 * ultrasound regions) and DicomValueAccessor views that are keyed by integer tags. Readers pull
 * string values out of an accessor by fixed tags and build the domain object. Writers wrap a
 * domain object in an anonymous AbstractDicomValueAccessor that answers the same tags. The static
 * tag arrays tie these two directions together: the tags a builder reads are the tags the matching
 * accessor reports from getTags and that getSequenceTags returns for the enclosing sequence. The
 * remaining helpers walk nested sequences, falling back from shared items to per-frame items to
 * the image itself.
 */
package com.syrobex.lib.dicomtools;

import StringUtilities.StringCheck;

import com.syrobex.lib.imaging.CodeSequenceMacro;
import com.syrobex.lib.imaging.SopPair;
import com.syrobex.lib.imaging.SourceImageDescriptor;
import com.syrobex.lib.imaging.SourceImageDescriptor.SpatialLocationsPreserved;
import com.syrobex.lib.imaging.ViewCode;

import java.util.ArrayList;
import java.util.List;

/**
 * Utility class for constructing {@link DicomValueAccessor} from domain objects and
 * for building domain objects from {@link DicomValueAccessor}.
 */
public class DicomValueAccessorUtilities {
    /**
     * Private so the class cannot be instantiated; every member is static.
     */
    private DicomValueAccessorUtilities() { }

    /**
     * Holds the same ten tags that createCodeSequenceMacro reads and createCodeValueAccessor
     * answers, so all three must change together. The array is handed out without copying by
     * getSequenceTags and getTags, so callers must not modify it.
     */
    static final int[] CODE_SEQUENCE_MACRO_TAGS = { 93, 91, 92, 1337, 1343, 1341, 1340, 1339, 1344, 1338 };
    /**
     * Must list exactly the tags switched on in createUltrasoundRegionAccessor.
     */
    static final int[] SEQUENCE_OF_ULTRASOUND_REGIONS_TAGS = { 386, 395, 396, 399, 400, 389, 390, 391, 392 };
    private static final int[] MODALITY_LUT_SEQUENCE_TAGS = { 506, 507, 508, 509 };
    /**
     * The same as MODALITY_LUT_SEQUENCE_TAGS except that tag 508 is left out.
     */
    private static final int[] VOI_LUT_SEQUENCE_TAGS = { 506, 507, 509 };

    /**
     * Looks up item mainSeqItem of sequence mainSeq, then item itemSeqItem of sequence itemSeq
     * inside it. Returns null as soon as the outer item is missing.
     */
    public static ImageDicomValueAccessor getSubSequenceItem(ImageDicomValueAccessor object, int mainSeq,
            int mainSeqItem, int itemSeq, int itemSeqItem)
     {
        ImageDicomValueAccessor item = object.getSequenceItem(mainSeq, mainSeqItem);
        if (item == null)
            return null;
        return item.getSequenceItem(itemSeq, itemSeqItem);
    }

    /**
     * The six getters below differ only in the tag they pass to
     * getOptionalFunctionalGroupsAccessor.
     */
    public static ImageDicomValueAccessor getImageOrientationPatientAccessor(ImageDicomValueAccessor image) {
        return getOptionalFunctionalGroupsAccessor(image, 1850);
    }

    public static ImageDicomValueAccessor getLateralityAccessor(ImageDicomValueAccessor image) {
        return getOptionalFunctionalGroupsAccessor(image, 1846);
    }

    public static ImageDicomValueAccessor getVoiLutAccessor(ImageDicomValueAccessor image) {
        return getOptionalFunctionalGroupsAccessor(image, 1873);
    }

    public static ImageDicomValueAccessor getPixelValueTransformAccessor(ImageDicomValueAccessor image) {
        return getOptionalFunctionalGroupsAccessor(image, 1874);
    }

    public static ImageDicomValueAccessor getImagePositionPatientAccessor(ImageDicomValueAccessor image) {
        return getOptionalFunctionalGroupsAccessor(image, 1849);
    }

    public static ImageDicomValueAccessor getPixelValueMeasuresAccessor(ImageDicomValueAccessor image) {
        return getOptionalFunctionalGroupsAccessor(image, 1872);
    }

    // Looks in the first item of sequence 1899, then in the current frame's item of
    // sequence 1900, and falls back to the image itself.
    private static ImageDicomValueAccessor getOptionalFunctionalGroupsAccessor(ImageDicomValueAccessor image, int tag) {
        // The shared lookup always uses item 0 of both sequences, and it wins over any per-frame
        // value.
        ImageDicomValueAccessor accessor = getSubSequenceItem(image, 1899, 0, tag, 0);
        if (accessor == null)
            accessor = getSubSequenceItem(image, 1900, image.getFrameNumber(), tag, 0);
        // Because of this last fallback, the result is never null when image is non-null, and
        // callers can read plain elements from it.
        if (accessor == null)
            accessor = image;
        return accessor;
    }

    /**
     * Returns false when the view code is null, when its code is null, or when the code value is
     * blank; any other view code counts as valid.
     */
    public static boolean isViewCodeValid(ViewCode viewCode) {
        if (viewCode == null)
            return false;
        CodeSequenceMacro code = viewCode.getCode();
        if (code == null)
            return false;
        if (StringCheck.isStringBlank(code.getCodeValue()))
            return false;
        return true;
    }

    /**
     * Each value is cast to String, so a tag that holds a non-String value throws
     * ClassCastException, while a missing tag yields null. The constructor call below takes its
     * arguments in a different order from the order in which they are read here.
     */
    public static CodeSequenceMacro createCodeSequenceMacro(DicomValueAccessor line) {
        String meaning = (String) line.getElementValue(93);
        String value = (String) line.getElementValue(91);
        String designator = (String) line.getElementValue(92);
        String schemeVersion = (String) line
            .getElementValue(1337);
        String contextUid = (String) line
            .getElementValue(1343);
        CodeSequenceMacro.ContextGroupExtensionFlag flag = CodeSequenceMacro.ContextGroupExtensionFlag
            .parseDicomValue((String) line.getElementValue(1341));
        String groupLocalVersion = (String) line
            .getElementValue(1340);
        String groupVersion = (String) line
            .getElementValue(1339);
        String identifier = (String) line
            .getElementValue(1344);
        String resource = (String) line
            .getElementValue(1338);
        return new CodeSequenceMacro(value, designator, schemeVersion, meaning,
            resource, groupVersion, groupLocalVersion, flag, contextUid, identifier);
    }

    /**
     * Only the first item of sequence 658 is used. Modifiers come from sequence 659 inside that
     * item, or from the element's own 659 when the item has none. If neither exists, the modifier
     * list is empty rather than null.
     */
    public static ViewCode createViewCode(DicomValueAccessor element) {
        DicomValueAccessor[] seq = element
            .getSequence(658);
        if (seq == null || seq.length == 0)
            return null;
        DicomValueAccessor viewCodeElement = seq[0];
        List<CodeSequenceMacro> modifierSeq = new ArrayList<CodeSequenceMacro>();
        DicomValueAccessor[] viewCodeModifierSeq = viewCodeElement
            .getSequence(659);
        if (viewCodeModifierSeq == null)
            viewCodeModifierSeq = element
                .getSequence(659);
        if (viewCodeModifierSeq != null)
            for (DicomValueAccessor modifier : viewCodeModifierSeq)
                modifierSeq.add(createCodeSequenceMacro(modifier));
        CodeSequenceMacro code = createCodeSequenceMacro(viewCodeElement);
        return new ViewCode(code, modifierSeq);
    }

    /**
     * Returns null when the tag is not a sequence, and also for a sequence with no entry here. The
     * custom key is tested in default because a case label needs a compile-time constant.
     */
    public static int[] getSequenceTags(int sequenceTag) {
        if (!DicomTagMultiplicity.isSequence(sequenceTag))
            return null;
        switch (sequenceTag) {
            case 123:
                return new int[] {115, 116,
                    CustomDDictEntries.SPATIAL_LOCATIONS_PRESERVED.getKey()};
            case 505:
                return MODALITY_LUT_SEQUENCE_TAGS;
            case 510:
                return VOI_LUT_SEQUENCE_TAGS;
            case 658:
                // Builds a fresh array on each call: for example, the 10 macro tags are copied
                // into an 11-slot array and 659 is added last, so the view code item also exposes
                // its nested modifier sequence.
                int[] codeTags = new int[CODE_SEQUENCE_MACRO_TAGS.length + 1];
                System.arraycopy(CODE_SEQUENCE_MACRO_TAGS, 0, codeTags, 0, CODE_SEQUENCE_MACRO_TAGS.length);
                codeTags[codeTags.length - 1] = 659;
                return codeTags;
            case 659:
                return CODE_SEQUENCE_MACRO_TAGS;
            case 1211:
                return new int[] { 589, 582 };
            default:
                if (sequenceTag == CustomDDictEntries.PARTIAL_VIEW_CODE_SEQUENCE.getKey())
                    return CODE_SEQUENCE_MACRO_TAGS;
                return null;
        }
    }

    /**
     * The returned view reads the macro on every call and copies nothing, so it reflects the
     * macro's current getters. Any tag outside the ten listed gives null.
     */
    public static DicomValueAccessor createCodeValueAccessor(final CodeSequenceMacro code) {
        return new AbstractDicomValueAccessor() {

            @Override
            public Object getElementValue(int tag) {
                switch (tag) {
                    case 91: return code.getCodeValue();
                    case 92: return code.getCodingSchemeDesignator();
                    case 93: return code.getCodeMeaning();
                    case 1337: return code.getCodingSchemeVersion();
                    case 1338: return code.getMappingResource();
                    case 1339: return code.getContextGroupVersion();
                    case 1340: return code.getContextGroupLocalVersion();
                    case 1341:
                        // Maps an absent flag to null instead of calling getDicomValue on null.
                        return code.getContextGroupExtensionFlag() != null ? code.getContextGroupExtensionFlag().getDicomValue() : null;
                    case 1343: return code.getContextGroupExtensionCreatorUid();
                    case 1344: return code.getContextIdentifier();
                    default:  return null;
                }
            }

            @Override
            public int[] getTags() {
                return CODE_SEQUENCE_MACRO_TAGS;
            }
        };
    }

    /**
     * Like createCodeValueAccessor, this answers only the tags in
     * SEQUENCE_OF_ULTRASOUND_REGIONS_TAGS and returns null for every other tag.
     */
    public static DicomValueAccessor createUltrasoundRegionAccessor(final UltrasoundRegion region) {
        return new AbstractDicomValueAccessor() {
            @Override
            public Object getElementValue(int tag) {
                switch (tag) {
                    case 386: return region.getRegionSpatialFormat();
                    case 389: return region.getRegionLocationMinX0();
                    case 390: return region.getRegionLocationMinY0();
                    case 391: return region.getRegionLocationMaxX1();
                    case 392: return region.getRegionLocationMaxY1();
                    case 395: return region.getPhysicalUnitsX();
                    case 396: return region.getPhysicalUnitsY();
                    case 399: return region.getPhysicalDeltaX();
                    case 400: return region.getPhysicalDeltaY();
                    default: return null;
                }
            }

            @Override
            public int[] getTags() {
                return SEQUENCE_OF_ULTRASOUND_REGIONS_TAGS;
            }
        };
    }

    /**
     * A missing UID becomes a null field of the SopPair, and the preserved-locations string is
     * passed to parseDicomValue even when it is null.
     */
    public static SourceImageDescriptor createSourceImageDescriptor(DicomValueAccessor dicomValueAccessor) {
        String classUid = (String)dicomValueAccessor.getElementValue(115);
        String instanceUid = (String)dicomValueAccessor.getElementValue(116);
        String spatialParameters = (String)dicomValueAccessor.getElementValue(CustomDDictEntries.SPATIAL_LOCATIONS_PRESERVED.getKey());
        return new SourceImageDescriptor(new SopPair(classUid, instanceUid), SpatialLocationsPreserved.parseDicomValue(spatialParameters));
    }

    /**
     * Keeps the order of the input items; a null array throws NullPointerException.
     */
    public static List<SourceImageDescriptor> createSourceImageDescriptors(DicomValueAccessor[] seriesRelatedISItems) {
        List<SourceImageDescriptor> res = new ArrayList<SourceImageDescriptor>();
        for (DicomValueAccessor item : seriesRelatedISItems)
            res.add(createSourceImageDescriptor(item));
        return res;
    }
}
