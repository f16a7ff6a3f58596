package com.syrobex.lib.j2cprotocol;

import com.syrobex.lib.dicomtools.AbstractDicomValueAccessor;
import com.syrobex.lib.dicomtools.CustomDDictEntries;
import com.syrobex.lib.dicomtools.DicomValueAccessor;
import com.syrobex.lib.dicomtools.DicomValueAccessorUtilities;
import com.syrobex.lib.dicomtools.UltrasoundRegion;
import com.syrobex.lib.imaging.CodeSequenceMacro;
import com.syrobex.lib.imaging.SourceImageDescriptor;
import com.syrobex.lib.imaging.ViewCode;
import com.syrobex.lib.imaging.series.SeriesHeaderMissingValueException;
import com.syrobex.lib.j2cprotocol.seriesheaderparser.ImageNode;
import com.syrobex.lib.j2cprotocol.seriesheaderparser.LutUtilities;
import com.syrobex.lib.j2cprotocol.seriesheaderparser.ModalityLut;
import com.syrobex.lib.j2cprotocol.seriesheaderparser.StudyNode;
import com.syrobex.lib.j2cprotocol.seriesheaderparser.VoiLut;

import java.util.List;

/**
 * Utilities that parse specific sequence items from an ImageNode and
 * construct DicomValueAccessor items from them.
 *
 */
public final class SequenceUtilities {

    /**
     * Private default constructor to prevent instantiation.
     */
    private SequenceUtilities() {
        // this is a utility class
    }

    /**
     * Returns SourceImageSequence construct from ImageNode
     * @param inNode image to search for derivation elements
     * @return SourceImageSequence
     */
    static DicomValueAccessor[] getSourceImageSequence(ImageNode inNode) {
        final List list = inNode.getSourceImageDescriptorList();

        // An empty list gives null rather than an empty array, so callers must treat null as no
        // sequence.
        if (list.isEmpty() == true) {
            return null;
        }

        DicomValueAccessor[] accessors = new DicomValueAccessor[list.size()];
        for (int i = 0; i < accessors.length; i++) {
            accessors[i] = createSourceImageValueAccessor((SourceImageDescriptor)list.get(i));
        }
        return accessors;
    }

    /**
     * Returns ViewCodeSequence construct from Sequence Tags and ViewCode
     * @param imageNode header that may have a ViewCode
     * @return ViewCodeSequence
     */
    static DicomValueAccessor[] getViewCodeSequence(ImageNode imageNode) {
        final ViewCode viewCode = imageNode.getViewCode();

        if (viewCode == null) {
            return null;
        }

        final DicomValueAccessor accessor = DicomValueAccessorUtilities.createCodeValueAccessor(viewCode.getCode());

        // A single item is returned; the modifier tag is answered with a nested sequence and every
        // other tag goes to the code accessor.
        return new DicomValueAccessor[]{new AbstractDicomValueAccessor() {
            @Override
            public Object getElementValue(int tag) {
                if (tag == 0x293) {
                    // The nested sequence is built each time the tag is asked for, and it is null
                    // when there are no modifier codes.
                    return getViewModifierCodeSequence(viewCode.getViewModifierCodes());
                } else {
                    return accessor.getElementValue(tag);
                }
            }

            @Override
            public int[] getTags() {
                return DicomValueAccessorUtilities.getSequenceTags(0x292);
            }
        }};
    }

    /**
     * Returns PartialViewCodeMacro construct from Sequence Tags and ImageNode
     * @param imageNode header that may have a ViewCode
     * @return PartialViewCodeMacro
     */
    static DicomValueAccessor[] getPartialViewCodeSequence(ImageNode imageNode) {
        final List list = imageNode.getPartialViewCodeList();
        // An empty list gives null, matching the other sequence getters.
        if (list.isEmpty() == true) {
            return null;
        }
        DicomValueAccessor[] accessors = new DicomValueAccessor[list.size()];
        for (int i = 0; i < accessors.length; i++) {
            CodeSequenceMacro code = (CodeSequenceMacro) list.get(i);
            accessors[i] = DicomValueAccessorUtilities.createCodeValueAccessor(code);
        }
        return accessors;
    }

    /**
     * Returns SequenceOfUltrasoundRegions construct from ImageNode
     * @param imageNode header that may have Ultrasound regions
     * @return SequenceOfUltrasoundRegions
     */
    static DicomValueAccessor[] getSequenceOfUltrasoundRegions(ImageNode imageNode) {

        final List list = imageNode.getUltrasoundRegionList();
        // An empty list gives null, matching the other sequence getters.
        if (list.isEmpty() == true) {
            return null;
        }
        DicomValueAccessor[] accessors = new DicomValueAccessor[list.size()];
        for (int i = 0; i < accessors.length; i++) {
            UltrasoundRegion region = (UltrasoundRegion) list.get(i);
            accessors[i] = DicomValueAccessorUtilities.createUltrasoundRegionAccessor(region);
        }
        return accessors;
    }

 /**
  * Returns Request Attributes Sequence construct from StudyNode
  * <PRE>
  *  Scheduled Procedure Step ID             (0040,0009)   582
  *  Requested Procedure ID                  (0040,1001)   589
  * </PRE>
  * @param inNode study to search for Request Attributes Sequence
  * @return Request Attributes Sequence
  */
    static DicomValueAccessor[] getRequestAttributeSequence(StudyNode inNode) {
        final String requestedProcedureId;
        final String scheduledProcedureId;

        requestedProcedureId = inNode.getSimpleTag("REQUESTEDPROCEDUREID");
        scheduledProcedureId = inNode.getSimpleTag("SCHEDULEDPROCEDURESTEPID");

        // The sequence is left out only when both IDs are missing; if just one is present the
        // other tag returns null.
        if ((requestedProcedureId == null) && (scheduledProcedureId == null)) {
            return null;
        }

        return new DicomValueAccessor[] { new AbstractDicomValueAccessor() {
            @Override
            public Object getElementValue(int inTag) {
                switch (inTag) {
                    case 0x0246: return scheduledProcedureId;
                    case 0x024d: return requestedProcedureId;
                    default: return null;
                } // End of switch(inTag).
            } // End of getElementValue(int) method implementation.

            @Override
            public int[] getTags() {
                return DicomValueAccessorUtilities.getSequenceTags(0x04bb); // Request Attributes Sequence.
            }
        }};
    }

    /**
     * Creates a value accessor for the given SourceImageDescriptor.
     * @param descriptor the SourceImageDescriptor
     * @return value accessor
     */
    private static DicomValueAccessor createSourceImageValueAccessor(final SourceImageDescriptor descriptor) {
        return new AbstractDicomValueAccessor() {
            @Override
            public Object getElementValue(int tag) {
                if (tag == 0x0073) { // Referenced SOP Class UID.
                    // A missing referenced SOP makes both UID tags return null instead of
                    // throwing.
                    if (descriptor.getReferencedSop() != null) {
                        return descriptor.getReferencedSop().getSopClassUid();
                    }
                } else if (tag == 0x0074) { // Referenced SOP Instance UID.
                    if (descriptor.getReferencedSop() != null) {
                        return descriptor.getReferencedSop().getSopInstanceUid();
                    }
                } else if (tag == CustomDDictEntries.SPATIAL_LOCATIONS_PRESERVED.getKey()) {
                    // Unmatched tags, and matched tags whose value is absent, fall through to
                    // return null.
                    if (descriptor.getSpatialLocationsPreserved() != null) {
                        return descriptor.getSpatialLocationsPreserved().getDicomValue();
                    }
                }

                return null;
            }

            @Override
            public int[] getTags() {
                return DicomValueAccessorUtilities.getSequenceTags(0x007b);
            }
        };
    }

    /**
     * @param codes the modifier codes
     * @return ViewModifierCodeSequence construct from Sequence Tags and List of ViewModifierCode
     */
    static DicomValueAccessor[] getViewModifierCodeSequence(List codes) {
        // Returns null when empty, so the view code accessor omits the modifier sequence.
        if (codes.isEmpty() == true) {
            return null;
        }

        DicomValueAccessor[] accessors = new DicomValueAccessor[codes.size()];
        for (int i = 0; i < accessors.length; i++) {
            CodeSequenceMacro code = (CodeSequenceMacro)codes.get(i);
            accessors[i] = DicomValueAccessorUtilities.createCodeValueAccessor(code);
        }
        return accessors;
    }

    /**
     * @param imageNode image to search for lut elements
     * @return VoiLutSquence construct from ImageHeader
     * @throws SeriesHeaderMissingValueException if a needed value is missing from the series header
     */
    public static DicomValueAccessor[] getVoiLutSequence(ImageNode imageNode) throws SeriesHeaderMissingValueException {

        return getVoiLutSequence(imageNode.getVoiLutList());
    }

    /**
     * Public overload for callers already holding a list of VoiLut items; an empty list gives
     * null.
     */
    public static DicomValueAccessor[] getVoiLutSequence(List luts) {

        if (luts.isEmpty() == true) {
            return null;
        }

        DicomValueAccessor[] accessors = new DicomValueAccessor[luts.size()];
        for (int i = 0; i < luts.size(); i++) {
            accessors[i] = getVoiLutAccessor((VoiLut)luts.get(i));
        }
        return accessors;
    }

    /**
     * @param imageNode image to search for lut elements
     * @return ModalityLutSequence construct from ImageHeader
     * @throws SeriesHeaderMissingValueException if a needed value is missing from the series header
     */
    public static DicomValueAccessor[] getModalityLutSequence(ImageNode imageNode) throws SeriesHeaderMissingValueException {

        ModalityLut modalityLut = imageNode.getModalityLut();
        // With no modality LUT the sequence is omitted; otherwise it holds exactly one item.
        if (modalityLut == null) {
            return null;
        }
        return new DicomValueAccessor[] {getModalityLutSequence(modalityLut)};
    }

    /**
     * Produces an accessor for values in VoiLutSequence, from a VoiLut
     * object.
     * @param lut Provides the values to access.
     * @return A DicomValueAccessor instance.
     */
    private static DicomValueAccessor getVoiLutAccessor(final VoiLut lut) {
        return new AbstractDicomValueAccessor() {
            @Override
            public Object getElementValue(int inTag) {
                // Descriptor and data arrays are converted to object arrays on each call, not
                // cached.
                switch (inTag) {
                    case 0x01fa: // Lut Descriptor
                        return LutUtilities.convertToObjectArray(lut.getLutDescriptor());
                    case 0x01fb: // Lut Explanation
                        return lut.getLutExplanation();
                    case 0x01fd: // Lut Data
                        return LutUtilities.convertToObjectArray(lut.getLutData());
                    default:
                        return null;
                } // End of switch(inTag).
            } // End of getElementValue(int) method implementation.

            @Override
            public int[] getTags() {
                return DicomValueAccessorUtilities.getSequenceTags(0x01fe); // VOI LUT Sequence.
            }
        };
    }

    /**
     * Produces an accessor for values in a ModalityLutSequence, from a
     * ModalityLut object.
     * @param lut Provides the values to access.
     * @return A DicomValueAccessor instance.
     */
    private static DicomValueAccessor getModalityLutSequence(final ModalityLut lut) {
        return new AbstractDicomValueAccessor() {
            @Override
            public Object getElementValue(int inTag) {
                // Same tags as the VOI LUT accessor plus the modality LUT type.
                switch (inTag) {
                    case 0x01fa: // Lut Descriptor
                        return LutUtilities.convertToObjectArray(lut.getLutDescriptor());
                    case 0x01fb: // Lut Explanation
                        return lut.getLutExplanation();
                    case 0x01fc: // Modality Lut Type
                        return lut.getModalityLutType();
                    case 0x01fd: // Lut Data
                        return LutUtilities.convertToObjectArray(lut.getLutData());
                    default:
                        return null;
                } // End of switch(inTag).
            } // End of getElementValue(int) method implementation.

            @Override
            public int[] getTags() {
                return DicomValueAccessorUtilities.getSequenceTags(0x01f9); // Modality Lut Sequence.
            }
        };
    }
}
