/*
 * Describes the TID 4019 rows as a single shared template and reads their values from a parsed
 * instance. The constructor lists three top-level rows, each keyed by a private row number. The
 * getters pass those same numbers to SrTemplateUtils to fetch text from an SrTemplateInstance.
 * CadAnalysisPerformedTemplate includes this template through the CadAlgorithmIdentification
 * constant.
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
 * TID 4019 CAD Algorithm Identification: name, version and parameters of the algorithm that made a
 * finding or ran a detection.
 */
public class CadAlgorithmIdentificationTemplate extends DefaultSrTemplate {
    /**
     * Row numbers shared by the constructor and the getters; changing one side without the other
     * makes a getter read the wrong row.
     */
    private static final int NAME = 1;
    private static final int VERSION = 2;
    private static final int PARAMETERS = 3;

    /**
     * The one instance, since the constructor is private; other templates include this constant.
     */
    public static final CadAlgorithmIdentificationTemplate CadAlgorithmIdentification =
            new CadAlgorithmIdentificationTemplate();

    private CadAlgorithmIdentificationTemplate() {
        // Each item gives the row number, a nesting depth of 1, the relationship, value type,
        // concept code, multiplicity and requirement. Name and version are each exactly one
        // mandatory text row; parameters may repeat but are optional.
        super("4019", "CAD Algorithm Identification",
                SrTemplateUtils.item(NAME, 1, RelationshipType.HAS_PROPERTIES, ValueType.TEXT,
                        SrTemplateCodes.AlgorithmName, ValueMultiplicity.ONE, RequirementType.Mandatory),
                SrTemplateUtils.item(VERSION, 1, RelationshipType.HAS_PROPERTIES, ValueType.TEXT,
                        SrTemplateCodes.AlgorithmVersion, ValueMultiplicity.ONE, RequirementType.Mandatory),
                SrTemplateUtils.item(PARAMETERS, 1, RelationshipType.HAS_PROPERTIES, ValueType.TEXT,
                        SrTemplateCodes.AlgorithmParameters, ValueMultiplicity.ONE_TO_N, RequirementType.UserOption));
    }

    /**
     * Reads the text of the mandatory name row.
     */
    public String getName(SrTemplateInstance instance) {
        return SrTemplateUtils.getString(instance, NAME);
    }

    /**
     * Reads the text of the mandatory version row.
     */
    public String getVersion(SrTemplateInstance instance) {
        return SrTemplateUtils.getString(instance, VERSION);
    }

    /**
     * @return the parameter strings, in document order; empty when none are given
     */
    public List getParameters(SrTemplateInstance instance) {
        return SrTemplateUtils.getStrings(instance, PARAMETERS);
    }
}
