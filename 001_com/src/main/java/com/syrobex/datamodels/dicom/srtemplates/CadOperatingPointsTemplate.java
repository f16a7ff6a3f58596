/*
 * Declares the TID 4023 layout as a shared instance and reads the two top-level operating point
 * numbers from an instance. The constructor nests three levels. Depth 1 holds the maximum and
 * recommended numbers and the table container. Depth 2 holds the table's X and Y concept codes and
 * its repeated operating points, and depth 3 holds each point's description and X and Y values.
 * Only rows 1 and 2 have getters; the table rows have none here.
 */
package com.syrobex.datamodels.dicom.srtemplates;

import com.syrobex.datamodels.dicom.sr.RelationshipType;
import com.syrobex.datamodels.dicom.sr.ValueType;
import com.syrobex.datamodels.dicom.sr.template.DefaultSrTemplate;
import com.syrobex.datamodels.dicom.sr.template.RequirementType;
import com.syrobex.datamodels.dicom.sr.template.SrTemplateInstance;
import com.syrobex.datamodels.dicom.sr.template.SrTemplateUtils;
import com.syrobex.datamodels.dicom.sr.template.ValueMultiplicity;

/**
 * TID 4023 CAD Operating Points: the maximum and the recommended operating point of a detection,
 * and the optional table describing each operating point.
 */
public class CadOperatingPointsTemplate extends DefaultSrTemplate {
    /**
     * Row numbers shared by the constructor and the getters; rows 4 to 9 are used only inside the
     * table.
     */
    private static final int MAXIMUM = 1;
    private static final int RECOMMENDED = 2;
    private static final int TABLE = 3;
    private static final int X_CONCEPT = 4;
    private static final int Y_CONCEPT = 5;
    private static final int OPERATING_POINT = 6;
    private static final int DESCRIPTION = 7;
    private static final int X_VALUE = 8;
    private static final int Y_VALUE = 9;

    /**
     * The single instance; CadDetectionPerformedTemplate includes it as an optional part.
     */
    public static final CadOperatingPointsTemplate CadOperatingPoints = new CadOperatingPointsTemplate();

    private CadOperatingPointsTemplate() {
        // The maximum is mandatory and the recommended point is optional. Inside the optional
        // table, both concept rows are mandatory and there must be at least one operating point.
        // Each point has an optional description and exactly one X and one Y number.
        super("4023", "CAD Operating Points",
                SrTemplateUtils.item(MAXIMUM, 1, RelationshipType.HAS_PROPERTIES, ValueType.NUM,
                        SrTemplateCodes.MaximumCadOperatingPoint, ValueMultiplicity.ONE, RequirementType.Mandatory),
                SrTemplateUtils.item(RECOMMENDED, 1, RelationshipType.HAS_PROPERTIES, ValueType.NUM,
                        SrTemplateCodes.RecommendedCadOperatingPoint, ValueMultiplicity.ONE,
                        RequirementType.UserOption),
                SrTemplateUtils.item(TABLE, 1, RelationshipType.HAS_PROPERTIES, ValueType.CONTAINER,
                        SrTemplateCodes.CadOperatingPointTable, ValueMultiplicity.ONE, RequirementType.UserOption,
                        SrTemplateUtils.item(X_CONCEPT, 2, RelationshipType.CONTAINS, ValueType.CODE,
                                SrTemplateCodes.XConcept, ValueMultiplicity.ONE, RequirementType.Mandatory),
                        SrTemplateUtils.item(Y_CONCEPT, 2, RelationshipType.CONTAINS, ValueType.CODE,
                                SrTemplateCodes.YConcept, ValueMultiplicity.ONE, RequirementType.Mandatory),
                        SrTemplateUtils.item(OPERATING_POINT, 2, RelationshipType.CONTAINS, ValueType.NUM,
                                SrTemplateCodes.CadOperatingPoint, ValueMultiplicity.ONE_TO_N,
                                RequirementType.Mandatory,
                                SrTemplateUtils.item(DESCRIPTION, 3, RelationshipType.HAS_PROPERTIES, ValueType.TEXT,
                                        SrTemplateCodes.CadOperatingPointDescription, ValueMultiplicity.ONE,
                                        RequirementType.UserOption),
                                // the concept names of these two are the codes given by rows 4 and 5
                                SrTemplateItems.anyConcept(X_VALUE, 3, RelationshipType.HAS_PROPERTIES,
                                        ValueType.NUM, ValueMultiplicity.ONE, SrTemplateItems.NONE),
                                SrTemplateItems.anyConcept(Y_VALUE, 3, RelationshipType.HAS_PROPERTIES,
                                        ValueType.NUM, ValueMultiplicity.ONE, SrTemplateItems.NONE))));
    }

    /**
     * Reads the numeric value of the mandatory maximum row as a Double through getDouble.
     */
    public Double getMaximumOperatingPoint(SrTemplateInstance instance) {
        return SrTemplateUtils.getDouble(instance, MAXIMUM);
    }

    /**
     * Same lookup on the optional recommended row; what comes back when that row is absent is
     * decided by getDouble.
     */
    public Double getRecommendedOperatingPoint(SrTemplateInstance instance) {
        return SrTemplateUtils.getDouble(instance, RECOMMENDED);
    }
}
