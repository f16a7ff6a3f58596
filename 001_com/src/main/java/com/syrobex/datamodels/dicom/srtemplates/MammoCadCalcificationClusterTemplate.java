/*
 * Declares one template as a shared singleton whose constructor lists three optional properties,
 * each under its own row number; getters read a filled-in instance back by that same number. The
 * calcification type row may repeat, while the distribution and the count each occur at most once.
 * Only the distribution is read back here, as a single code.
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

/**
 * TID 4010 Mammography CAD Calcification Cluster: types, distribution and count of the
 * calcifications of a cluster.
 */
public class MammoCadCalcificationClusterTemplate extends DefaultSrTemplate {
    /**
     * Each getter looks its value up by the row it was declared under, so a row constant and its
     * item must change together; renumbering only one side breaks the lookup.
     */
    private static final int CALCIFICATION_TYPE = 1;
    private static final int CALCIFICATION_DISTRIBUTION = 2;
    private static final int NUMBER_OF_CALCIFICATIONS = 3;

    /**
     * The constructor is private, so templates that include this one all use this single object.
     */
    public static final MammoCadCalcificationClusterTemplate MammoCadCalcificationCluster =
            new MammoCadCalcificationClusterTemplate();

    private MammoCadCalcificationClusterTemplate() {
        // All three items sit at level 1, directly under the content item that includes the
        // template, and each relates to it by HAS_PROPERTIES; none is mandatory.
        super("4010", "Mammography CAD Calcification Cluster",
                SrTemplateUtils.item(CALCIFICATION_TYPE, 1, RelationshipType.HAS_PROPERTIES, ValueType.CODE,
                        SrTemplateCodes.CalcificationType, ValueMultiplicity.ONE_TO_N, RequirementType.UserOption),
                SrTemplateUtils.item(CALCIFICATION_DISTRIBUTION, 1, RelationshipType.HAS_PROPERTIES, ValueType.CODE,
                        SrTemplateCodes.CalcificationDistribution, ValueMultiplicity.ONE, RequirementType.UserOption),
                SrTemplateUtils.item(NUMBER_OF_CALCIFICATIONS, 1, RelationshipType.HAS_PROPERTIES, ValueType.NUM,
                        SrTemplateCodes.NumberOfCalcifications, ValueMultiplicity.ONE, RequirementType.UserOption));
    }

    /**
     * @return the distribution of the cluster, for example clustered or linear; null when not given
     */
    public CodeSequence getCalcificationDistribution(SrTemplateInstance instance) {
        return SrTemplateUtils.getCodeSequence(instance, CALCIFICATION_DISTRIBUTION);
    }
}
