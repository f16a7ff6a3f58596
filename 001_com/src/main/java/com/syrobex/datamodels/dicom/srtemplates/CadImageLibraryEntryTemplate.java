/*
 * Declares the TID 4020 layout as a shared instance and reads the image reference and patient
 * orientation from an instance. One mandatory image row at depth 1 carries thirteen conditional
 * rows beneath it. Eleven of these are built by the context helper; the view row is written out by
 * hand so it can hold its modifier row at depth 3. The getters pass the row constants to
 * SrTemplateUtils, and the date, time, spacing and angle rows are declared but have no getter
 * here.
 */
package com.syrobex.datamodels.dicom.srtemplates;

import com.syrobex.datamodels.dicom.CodeSequence;
import com.syrobex.datamodels.dicom.ReferencedImageIdentifier;
import com.syrobex.datamodels.dicom.sr.RelationshipType;
import com.syrobex.datamodels.dicom.sr.ValueType;
import com.syrobex.datamodels.dicom.sr.template.DefaultSrTemplate;
import com.syrobex.datamodels.dicom.sr.template.ItemDescription;
import com.syrobex.datamodels.dicom.sr.template.RequirementType;
import com.syrobex.datamodels.dicom.sr.template.SrTemplateInstance;
import com.syrobex.datamodels.dicom.sr.template.SrTemplateUtils;
import com.syrobex.datamodels.dicom.sr.template.ValueMultiplicity;

/**
 * TID 4020 CAD Image Library Entry: one image of the Image Library with the acquisition context
 * copied from it (laterality, view, patient orientation, dates, pixel spacing, angles).
 */
public class CadImageLibraryEntryTemplate extends DefaultSrTemplate {
    /**
     * Row numbers 1 to 14 follow the order of the rows in the constructor. Each must stay unique,
     * because the getters find a row by its number.
     */
    private static final int IMAGE = 1;
    private static final int IMAGE_LATERALITY = 2;
    private static final int IMAGE_VIEW = 3;
    private static final int IMAGE_VIEW_MODIFIER = 4;
    private static final int PATIENT_ORIENTATION_ROW = 5;
    private static final int PATIENT_ORIENTATION_COLUMN = 6;
    private static final int STUDY_DATE = 7;
    private static final int STUDY_TIME = 8;
    private static final int CONTENT_DATE = 9;
    private static final int CONTENT_TIME = 10;
    private static final int HORIZONTAL_PIXEL_SPACING = 11;
    private static final int VERTICAL_PIXEL_SPACING = 12;
    private static final int POSITIONER_PRIMARY_ANGLE = 13;
    private static final int POSITIONER_SECONDARY_ANGLE = 14;

    /**
     * The single instance, built when the class initializes.
     */
    public static final CadImageLibraryEntryTemplate CadImageLibraryEntry = new CadImageLibraryEntryTemplate();

    private CadImageLibraryEntryTemplate() {
        // Unlike every other row, the image row passes no concept name. Laterality and view are
        // code rows, and the orientation rows are text. Dates and times use DATE and TIME, and
        // spacings and angles use NUM. The view modifier may repeat and is nested under the view
        // row, so it sits beneath a view rather than directly under the image.
        super("4020", "CAD Image Library Entry",
                SrTemplateUtils.item(IMAGE, 1, RelationshipType.CONTAINS, ValueType.IMAGE, ValueMultiplicity.ONE,
                        RequirementType.Mandatory,
                        context(IMAGE_LATERALITY, ValueType.CODE, SrTemplateCodes.ImageLaterality),
                        SrTemplateUtils.item(IMAGE_VIEW, 2, RelationshipType.HAS_ACQ_CONTEXT, ValueType.CODE,
                                SrTemplateCodes.ImageView, ValueMultiplicity.ONE, RequirementType.MandatoryConditional,
                                SrTemplateUtils.item(IMAGE_VIEW_MODIFIER, 3, RelationshipType.HAS_CONCEPT_MOD,
                                        ValueType.CODE, SrTemplateCodes.ImageViewModifier, ValueMultiplicity.ONE_TO_N,
                                        RequirementType.MandatoryConditional)),
                        context(PATIENT_ORIENTATION_ROW, ValueType.TEXT, SrTemplateCodes.PatientOrientationRow),
                        context(PATIENT_ORIENTATION_COLUMN, ValueType.TEXT, SrTemplateCodes.PatientOrientationColumn),
                        context(STUDY_DATE, ValueType.DATE, SrTemplateCodes.StudyDate),
                        context(STUDY_TIME, ValueType.TIME, SrTemplateCodes.StudyTime),
                        context(CONTENT_DATE, ValueType.DATE, SrTemplateCodes.ContentDate),
                        context(CONTENT_TIME, ValueType.TIME, SrTemplateCodes.ContentTime),
                        context(HORIZONTAL_PIXEL_SPACING, ValueType.NUM, SrTemplateCodes.HorizontalPixelSpacing),
                        context(VERTICAL_PIXEL_SPACING, ValueType.NUM, SrTemplateCodes.VerticalPixelSpacing),
                        context(POSITIONER_PRIMARY_ANGLE, ValueType.NUM, SrTemplateCodes.PositionerPrimaryAngle),
                        context(POSITIONER_SECONDARY_ANGLE, ValueType.NUM, SrTemplateCodes.PositionerSecondaryAngle)));
    }

    /**
     * A HAS ACQ CONTEXT row directly under the image; each is present when the image has the
     * attribute it copies.
     */
    private static ItemDescription context(int row, ValueType valueType, CodeSequence conceptName) {
        // Fixes depth 2, multiplicity one and the conditional requirement, so the eleven rows
        // built here differ only in row, value type and concept. It takes no child rows, which is
        // why the view row, with its modifier underneath, is built with item directly.
        return SrTemplateUtils.item(row, 2, RelationshipType.HAS_ACQ_CONTEXT, valueType, conceptName,
                ValueMultiplicity.ONE, RequirementType.MandatoryConditional);
    }

    /**
     * Reads the reference held by the mandatory image row.
     */
    public ReferencedImageIdentifier getReferencedImageIdentifier(SrTemplateInstance instance) {
        return SrTemplateUtils.getReferencedImageIdentifier(instance, IMAGE);
    }

    /**
     * @return the first value of the image's Patient Orientation (0020,0020), for example "A"
     */
    public String getPatientOrientationRow(SrTemplateInstance instance) {
        // Reads the text row in the document, so the value is whatever the document recorded
        // there.
        return SrTemplateUtils.getString(instance, PATIENT_ORIENTATION_ROW);
    }

    /**
     * @return the second value of the image's Patient Orientation, for example "FR"
     */
    public String getPatientOrientationColumn(SrTemplateInstance instance) {
        // Same lookup as the row getter, on row 6; together the two give both values of Patient
        // Orientation.
        return SrTemplateUtils.getString(instance, PATIENT_ORIENTATION_COLUMN);
    }
}
