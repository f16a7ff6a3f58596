/*
 * Declares the TID 4016 layout as a package-private shared instance with no getters. It has two
 * top-level containers, one for successful and one for failed analyses. Each container holds one
 * or more included TID 4018 instances.
 */
package com.syrobex.datamodels.dicom.srtemplates;

import com.syrobex.datamodels.dicom.sr.RelationshipType;
import com.syrobex.datamodels.dicom.sr.ValueType;
import com.syrobex.datamodels.dicom.sr.template.DefaultSrTemplate;
import com.syrobex.datamodels.dicom.sr.template.RequirementType;
import com.syrobex.datamodels.dicom.sr.template.SrTemplateUtils;
import com.syrobex.datamodels.dicom.sr.template.ValueMultiplicity;

/**
 * TID 4016 CAD Analyses Performed: the analysis algorithms attempted, grouped into those that
 * succeeded and those that failed. Read only so that the Summary of Analyses is recognised.
 */
class CadAnalysesPerformedTemplate extends DefaultSrTemplate {
    /**
     * Referencing CadAnalysisPerformedTemplate.CadAnalysisPerformed in the constructor initializes
     * that class first, so the included template is already built. None of its own includes leads
     * back here, which keeps the reference from being null.
     */
    static final CadAnalysesPerformedTemplate CadAnalysesPerformed = new CadAnalysesPerformedTemplate();

    private CadAnalysesPerformedTemplate() {
        // Row numbers are literals: 1 and 3 are the containers at depth 1, and 2 and 4 are the
        // includes at depth 2 under them. Both containers are conditionally mandatory, while the
        // include inside each is mandatory, so a container that is present needs at least one
        // analysis.
        super("4016", "CAD Analyses Performed",
                SrTemplateUtils.item(1, 1, RelationshipType.INFERRED_FROM, ValueType.CONTAINER,
                        SrTemplateCodes.SuccessfulAnalyses, ValueMultiplicity.ONE, RequirementType.MandatoryConditional,
                        SrTemplateUtils.template(2, 2, RelationshipType.CONTAINS,
                                SrTemplateUtils.SrTemplateInclude.INCLUDE,
                                CadAnalysisPerformedTemplate.CadAnalysisPerformed, ValueMultiplicity.ONE_TO_N,
                                RequirementType.Mandatory)),
                SrTemplateUtils.item(3, 1, RelationshipType.INFERRED_FROM, ValueType.CONTAINER,
                        SrTemplateCodes.FailedAnalyses, ValueMultiplicity.ONE, RequirementType.MandatoryConditional,
                        SrTemplateUtils.template(4, 2, RelationshipType.CONTAINS,
                                SrTemplateUtils.SrTemplateInclude.INCLUDE,
                                CadAnalysisPerformedTemplate.CadAnalysisPerformed, ValueMultiplicity.ONE_TO_N,
                                RequirementType.Mandatory)));
    }
}
