/*
 * Declares three optional coded properties of a density finding, each on its own row, and reads
 * shape and margins back by row. Shape takes at most one value and comes back as one code; margins
 * may repeat and come back as a list.
 */
package com.syrobex.datamodels.dicom.srtemplates;

import com.syrobex.datamodels.dicom.CodeSequence;
import com.syrobex.datamodels.dicom.sr.RelationshipType;
import com.syrobex.datamodels.dicom.sr.ValueType;
import com.syrobex.datamodels.dicom.sr.template.DefaultSrTemplate;
import com.syrobex.datamodels.dicom.sr.template.RequirementType;
import com.syrobex.datamodels.dicom.sr.template.SrTemplateInstance;
import com.syrobex.datamodels.dicom.sr.template.SrTemplateUtils;
import com.syrobex.datamodels.dicom.sr.template.ValueMultiplicity;

import java.util.List;

/**
 * TID 4011 Mammography CAD Density: shape, margins and density of a mass-like finding.
 */
public class MammoCadDensityTemplate extends DefaultSrTemplate {
    private static final int SHAPE = 1;
    private static final int MARGINS = 2;
    private static final int LESION_DENSITY = 3;

    /**
     * Shared singleton; the constructor is private, so templates that include it use this object.
     */
    public static final MammoCadDensityTemplate MammoCadDensity = new MammoCadDensityTemplate();

    /**
     * Only margins is ONE_TO_N, while shape and lesion density take at most one value, which is
     * why the two getters use the single and the list lookup respectively.
     */
    private MammoCadDensityTemplate() {
        super("4011", "Mammography CAD Density",
                SrTemplateUtils.item(SHAPE, 1, RelationshipType.HAS_PROPERTIES, ValueType.CODE,
                        SrTemplateCodes.Shape, ValueMultiplicity.ONE, RequirementType.UserOption),
                SrTemplateUtils.item(MARGINS, 1, RelationshipType.HAS_PROPERTIES, ValueType.CODE,
                        SrTemplateCodes.Margins, ValueMultiplicity.ONE_TO_N, RequirementType.UserOption),
                SrTemplateUtils.item(LESION_DENSITY, 1, RelationshipType.HAS_PROPERTIES, ValueType.CODE,
                        SrTemplateCodes.LesionDensity, ValueMultiplicity.ONE, RequirementType.UserOption));
    }

    /**
     * @return the shape code, for example round or irregular; null when not given
     */
    public CodeSequence getShape(SrTemplateInstance instance) {
        return SrTemplateUtils.getCodeSequence(instance, SHAPE);
    }

    /**
     * @return the margin codes, in document order
     */
    public List getMargins(SrTemplateInstance instance) {
        // Uses the list form, getCodeSequences, to match the ONE_TO_N multiplicity of the margins
        // row.
        return SrTemplateUtils.getCodeSequences(instance, MARGINS);
    }
}
