/*
 * Declares the TID 4018 layout as a package-private shared instance without getters;
 * CadAnalysesPerformedTemplate includes it under both of its containers. Its single top-level code
 * row nests the algorithm identification template and two image rows.
 */
package com.syrobex.datamodels.dicom.srtemplates;

import com.syrobex.datamodels.dicom.sr.RelationshipType;
import com.syrobex.datamodels.dicom.sr.ValueType;
import com.syrobex.datamodels.dicom.sr.template.DefaultSrTemplate;
import com.syrobex.datamodels.dicom.sr.template.RequirementType;
import com.syrobex.datamodels.dicom.sr.template.SrTemplateUtils;
import com.syrobex.datamodels.dicom.sr.template.ValueMultiplicity;

/**
 * TID 4018 CAD Analysis Performed: one analysis algorithm that was run and the images it ran on.
 * Read only so that the Summary of Analyses of a document is recognised.
 */
class CadAnalysisPerformedTemplate extends DefaultSrTemplate {
    /**
     * Built when the class initializes; it includes CadAlgorithmIdentification, which that class's
     * own initialization has already built at this point.
     */
    static final CadAnalysisPerformedTemplate CadAnalysisPerformed = new CadAnalysisPerformedTemplate();

    private CadAnalysisPerformedTemplate() {
        // Rows 3 and 4 both list one or more images. R_HAS_PROPERTIES is the by-reference form of
        // the relationship and points at an image content item elsewhere in the document, while
        // HAS_PROPERTIES holds the image under this row.
        super("4018", "CAD Analysis Performed",
                SrTemplateUtils.item(1, 1, RelationshipType.CONTAINS, ValueType.CODE,
                        SrTemplateCodes.AnalysisPerformed, ValueMultiplicity.ONE, RequirementType.Mandatory,
                        SrTemplateUtils.template(2, 2, RelationshipType.HAS_PROPERTIES,
                                SrTemplateUtils.SrTemplateInclude.INCLUDE,
                                CadAlgorithmIdentificationTemplate.CadAlgorithmIdentification, ValueMultiplicity.ONE,
                                RequirementType.Mandatory),
                        SrTemplateItems.image(3, 2, RelationshipType.R_HAS_PROPERTIES, ValueMultiplicity.ONE_TO_N),
                        SrTemplateItems.image(4, 2, RelationshipType.HAS_PROPERTIES, ValueMultiplicity.ONE_TO_N)));
    }
}
