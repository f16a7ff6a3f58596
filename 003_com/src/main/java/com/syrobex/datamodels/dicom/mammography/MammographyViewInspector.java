package com.syrobex.datamodels.dicom.mammography;

import com.google.common.collect.Sets;
import com.syrobex.datamodels.dicom.BodyPartExamined;
import com.syrobex.datamodels.dicom.ImageLaterality;
import com.syrobex.datamodels.dicom.ImageLateralityInspector;
import com.syrobex.lib.dicomtools.DicomValueAccessor;
import com.syrobex.lib.dicomtools.DicomValueAccessorUtilities;
import com.syrobex.lib.dicomtools.ImageDicomValueAccessor;
import com.syrobex.lib.dicomtools.Modality;
import com.syrobex.lib.imaging.CodeSequenceMacro;
import com.syrobex.lib.imaging.ViewCode;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * <p>This class is designed to take a DicomValueAccessor and determine the mammography view associated with the image
 * contained within.</p>
 * <p>The view code sequence is checked first. If it results in UNKNOWN, a fallback view is parsed from other element
 * values, optionally including the study description. The fallback is only used if the image is mammographic (MG
 * modality or breast body part). The laterality comes from the DICOM laterality, or from the fallback view if that is
 * missing.</p>
 */
public class MammographyViewInspector
{
    /**
     * The image is treated as tomosynthesis only when its SOP class UID equals this value exactly.
     */
    private static final String BREAST_TOMOSYNTHESIS_SOP_CLASS = "1.2.840.10008.5.1.4.1.1.13.1.3";

    private final ImageDicomValueAccessor mDicomValueAccessor;
    private final MammographyView mFallbackView;

    public static MammographyView getMammographyView(ImageDicomValueAccessor accessor, boolean parseStudyDescription)
    {
        return new MammographyViewInspector(accessor, parseStudyDescription).getMammographyView();
    }

    private MammographyViewInspector(ImageDicomValueAccessor imageAccessor, boolean parseStudyDescription)
    {
        mDicomValueAccessor = imageAccessor;
        // The fallback is computed eagerly for every image, even when the view code sequence later
        // proves valid.
        mFallbackView = getFallbackView(parseStudyDescription);
    }

    private MammographyView getFallbackView(boolean parseStudyDescription)
    {
        // Sources are tried in order and a later one is parsed only while the view is still
        // UNKNOWN; the study description is consulted only when the caller asks for it.
        MammographyView fallback = MammographyViewParser.parse(mDicomValueAccessor.getElementValueString(381, ""));
        if (fallback.getView() == MammographyViewCode.UNKNOWN)
            fallback = MammographyViewParser.parse(mDicomValueAccessor.getElementValueString(239, ""));

        if (fallback.getView() == MammographyViewCode.UNKNOWN && parseStudyDescription)
            fallback = MammographyViewParser.parse(mDicomValueAccessor.getElementValueString(97, ""));

        // A non-mammographic image gets an Unpaired UNKNOWN fallback, so text that merely looks
        // like a view is ignored.
        if (useFallback()) {
            return fallback;
        }
        return MammographyView.create(ImageLaterality.Unpaired, MammographyViewCode.UNKNOWN);
    }

    private boolean useFallback()
    {
        String modality = mDicomValueAccessor.getElementValueString(81, null);
        String bodyPart = mDicomValueAccessor.getElementValueString(182, null);

        return Modality.MG.getModalityString().equals(modality) ||
                BodyPartExamined.BREAST.getDicomValue().equals(bodyPart);
    }

    private MammographyView getMammographyView()
    {
        ImageLaterality laterality = ImageLateralityInspector.lookup(mDicomValueAccessor);
        // DICOM laterality takes precedence; the fallback's is used only when the lookup yields
        // null.
        if (laterality == null) {
            laterality = mFallbackView.getLaterality();
        }
        if (laterality == null) {
            laterality = ImageLaterality.Unpaired;
        }

        MammographyViewCode view = getViewCode();
        boolean usingFallbackCode = false;
        // Only an UNKNOWN coded view switches to the fallback, and the fallback's modifiers are
        // taken only in that case and only when no coded modifiers exist.
        if (view == MammographyViewCode.UNKNOWN) {
            view = mFallbackView.getView();
            usingFallbackCode = true;
        }
        Set<MammographyViewCode> modifiers = getViewModifiers();
        if (modifiers.isEmpty() && usingFallbackCode) {
            // A fresh mutable copy, since BTO may be added below and the fallback's set must stay
            // unchanged.
            modifiers = Sets.newHashSet(mFallbackView.getModifiers());
        }

        if (isBreastTomosynthesis(mDicomValueAccessor)) {
            modifiers.add(MammographyViewCode.BTO);
        }

        return MammographyView.create(laterality, view, modifiers);
    }

    /**
     * <p>
     * Returns true if the image was created using Breast Tomosynthesis Imaging, false otherwise.
     * </p>
     */
    public static boolean isBreastTomosynthesis(ImageDicomValueAccessor imageAccessor)
    {
        // The element value is cast straight to String, so a non-string value raises
        // ClassCastException.
        return isBreastTomosynthesis((String) imageAccessor.getElementValue(62));
    }

    public static boolean isBreastTomosynthesis(String sopClassUid)
    {
        return BREAST_TOMOSYNTHESIS_SOP_CLASS.equals(sopClassUid);
    }

    private static ViewCode getViewCode(DicomValueAccessor accessor)
    {
        ViewCode viewCode = DicomValueAccessorUtilities.createViewCode(accessor);
        return DicomValueAccessorUtilities.isViewCodeValid(viewCode) ? viewCode : null;
    }

    private MammographyViewCode getViewCode()
    {
        ViewCode viewCode = getViewCode(mDicomValueAccessor);
        return MammographyViewCodeUtils.lookup(viewCode == null ? null : viewCode.getCode());
    }

    private Set<MammographyViewCode> getViewModifiers()
    {
        ViewCode viewCode = getViewCode(mDicomValueAccessor);
        HashSet<MammographyViewCode> results = Sets.newHashSet();
        if (viewCode == null) {
            return results;
        }

        for (CodeSequenceMacro modifierCode : viewCode.getViewModifierCodes()) {
            results.add(MammographyViewCodeUtils.lookup(modifierCode));
        }
        // Unmapped modifier codes all look up to UNKNOWN, so this strips them whether there were
        // one or several.
        results.remove(MammographyViewCode.UNKNOWN); // Remove UNKNOWN in case there is some unmapped mammo code.

        return results;
    }
}
