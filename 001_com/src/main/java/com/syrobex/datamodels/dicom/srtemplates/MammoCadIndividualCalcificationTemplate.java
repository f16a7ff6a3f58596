/*
 * Declares one optional, repeatable coded property of a single calcification on row 1 and reads
 * all its values back as a list.
 */
package com.syrobex.datamodels.dicom.srtemplates;

import com.syrobex.datamodels.dicom.sr.RelationshipType;
import com.syrobex.datamodels.dicom.sr.ValueType;
import com.syrobex.datamodels.dicom.sr.template.DefaultSrTemplate;
import com.syrobex.datamodels.dicom.sr.template.RequirementType;
import com.syrobex.datamodels.dicom.sr.template.SrTemplateInstance;
import com.syrobex.datamodels.dicom.sr.template.SrTemplateUtils;
import com.syrobex.datamodels.dicom.sr.template.ValueMultiplicity;

import java.util.List;

/**
 * TID 4009 Mammography CAD Individual Calcification: the type(s) of a single calcification.
 */
public class MammoCadIndividualCalcificationTemplate extends DefaultSrTemplate {
    /**
     * The getter reads by this row, so it must match the row number passed to the item in the
     * constructor.
     */
    private static final int CALCIFICATION_TYPE = 1;

    /**
     * Shared singleton; the private constructor keeps it the only instance.
     */
    public static final MammoCadIndividualCalcificationTemplate MammoCadIndividualCalcification =
            new MammoCadIndividualCalcificationTemplate();

    private MammoCadIndividualCalcificationTemplate() {
        super("4009", "Mammography CAD Individual Calcification",
                SrTemplateUtils.item(CALCIFICATION_TYPE, 1, RelationshipType.HAS_PROPERTIES, ValueType.CODE,
                        SrTemplateCodes.CalcificationType, ValueMultiplicity.ONE_TO_N, RequirementType.UserOption));
    }

    /**
     * @return the calcification type codes, in document order
     */
    public List getCalcificationTypes(SrTemplateInstance instance) {
        // Uses the list form because the row is ONE_TO_N, so several type codes on one
        // calcification are all returned.
        return SrTemplateUtils.getCodeSequences(instance, CALCIFICATION_TYPE);
    }
}
