/*
 * Describes TID 4006 as a tree of item descriptions rooted at a mandatory Single Image Finding
 * CODE row, and gives typed getters that pull the values of a matched SrTemplateInstance back out
 * by row number. The constructor nests rows with fixed concepts, templates included for algorithm,
 * calcification, cluster, density and geometry, and catch-all rows from SrTemplateItems.anyConcept
 * for concepts taken from a context group. The last row includes this same template again under
 * INFERRED_FROM, so findings can nest inside findings. The getters work only on an instance
 * already matched against this description.
 */
package com.syrobex.datamodels.dicom.srtemplates;

import com.syrobex.datamodels.dicom.CodeSequence;
import com.syrobex.datamodels.dicom.sr.RelationshipType;
import com.syrobex.datamodels.dicom.sr.ValueType;
import com.syrobex.datamodels.dicom.sr.template.DefaultSrTemplate;
import com.syrobex.datamodels.dicom.sr.template.DelayedTemplateItemDescription;
import com.syrobex.datamodels.dicom.sr.template.ItemDescription;
import com.syrobex.datamodels.dicom.sr.template.RequirementType;
import com.syrobex.datamodels.dicom.sr.template.SrTemplate;
import com.syrobex.datamodels.dicom.sr.template.SrTemplateInstance;
import com.syrobex.datamodels.dicom.sr.template.SrTemplateUtils;
import com.syrobex.datamodels.dicom.sr.template.ValueMultiplicity;

import java.util.List;

/**
 * TID 4006 Mammography CAD Single Image Finding: one finding on one image, with its rendering
 * intent, algorithm, type-specific details (TID 4009 - 4011), geometry and the findings it was
 * inferred from (the calcifications of a cluster).
 * <p>
 * The properties of the other finding types (breast composition, geometry, non-lesion, selected
 * region, image quality) and the measurements are accepted by concept-independent rows and not
 * read.
 */
public class MammoCadSingleImageFindingTemplate extends DefaultSrTemplate {
    /**
     * Each description gets its own row id, and the getters find a value only through these
     * numbers. The gaps are rows taken by nested descriptions. measurement(12) also claims 13, 14
     * and 15, so OTHER_TEXT is 16. OTHER_REGION uses 17 for itself and 18 and 19 for its two
     * images, so GEOMETRY is 20. measurement(21) claims 21 to 24, leaving 25 for
     * SINGLE_IMAGE_FINDINGS. A new row must not fall inside one of these ranges.
     */
    private static final int SINGLE_IMAGE_FINDING = 1;
    private static final int RENDERING_INTENT = 2;
    private static final int OPERATING_POINT = 3;
    private static final int ALGORITHM_IDENTIFICATION = 4;
    private static final int CERTAINTY_OF_FINDING = 5;
    private static final int PROBABILITY_OF_CANCER = 6;
    private static final int INDIVIDUAL_CALCIFICATION = 7;
    private static final int CALCIFICATION_CLUSTER = 8;
    private static final int DENSITY = 9;
    private static final int OTHER_CODE = 10;
    private static final int OTHER_CODE_MODIFIER = 11;
    private static final int MEASUREMENT = 12;
    private static final int OTHER_TEXT = 16;
    private static final int OTHER_REGION = 17;
    private static final int GEOMETRY = 20;
    private static final int LATER_MEASUREMENT = 21;
    private static final int SINGLE_IMAGE_FINDINGS = 25;

    public static final MammoCadSingleImageFindingTemplate MammoCadSingleImageFinding =
            new MammoCadSingleImageFindingTemplate();

    /**
     * Runs once, from the initializer of MammoCadSingleImageFinding. The nesting level passed to
     * each item equals its depth in the argument tree: 1 for the root, 2 for its direct children,
     * and 3 and 4 further down.
     */
    private MammoCadSingleImageFindingTemplate() {
        // Among the catch-all rows, OTHER_CODE refuses a CODE child named Single Image Finding,
        // and OTHER_REGION refuses SCOORD children named Center or Outline. Every catch-all row is
        // optional and may repeat, because anyConcept sets UserOption and each call here passes
        // ONE_TO_N.
        super("4006", "Mammography CAD Single Image Finding",
                SrTemplateUtils.item(SINGLE_IMAGE_FINDING, 1, RelationshipType.CONTAINS, ValueType.CODE,
                        SrTemplateCodes.SingleImageFinding, ValueMultiplicity.ONE, RequirementType.Mandatory,
                        SrTemplateUtils.item(RENDERING_INTENT, 2, RelationshipType.HAS_CONCEPT_MOD, ValueType.CODE,
                                SrTemplateCodes.RenderingIntent, ValueMultiplicity.ONE, RequirementType.Mandatory,
                                SrTemplateUtils.item(OPERATING_POINT, 3, RelationshipType.HAS_PROPERTIES,
                                        ValueType.NUM, SrTemplateCodes.CadOperatingPoint, ValueMultiplicity.ONE,
                                        RequirementType.UserOptionConditional)),
                        SrTemplateUtils.template(ALGORITHM_IDENTIFICATION, 2, RelationshipType.HAS_PROPERTIES,
                                SrTemplateUtils.SrTemplateInclude.INCLUDE,
                                CadAlgorithmIdentificationTemplate.CadAlgorithmIdentification, ValueMultiplicity.ONE,
                                RequirementType.Mandatory),
                        SrTemplateUtils.item(CERTAINTY_OF_FINDING, 2, RelationshipType.HAS_PROPERTIES, ValueType.NUM,
                                SrTemplateCodes.CertaintyOfFinding, ValueMultiplicity.ONE, RequirementType.UserOption),
                        SrTemplateUtils.item(PROBABILITY_OF_CANCER, 2, RelationshipType.HAS_PROPERTIES, ValueType.NUM,
                                SrTemplateCodes.ProbabilityOfCancer, ValueMultiplicity.ONE,
                                RequirementType.UserOptionConditional),
                        SrTemplateUtils.template(INDIVIDUAL_CALCIFICATION, 2, RelationshipType.HAS_PROPERTIES,
                                SrTemplateUtils.SrTemplateInclude.INCLUDE,
                                MammoCadIndividualCalcificationTemplate.MammoCadIndividualCalcification,
                                ValueMultiplicity.ONE, RequirementType.MandatoryConditional),
                        SrTemplateUtils.template(CALCIFICATION_CLUSTER, 2, RelationshipType.HAS_PROPERTIES,
                                SrTemplateUtils.SrTemplateInclude.INCLUDE,
                                MammoCadCalcificationClusterTemplate.MammoCadCalcificationCluster,
                                ValueMultiplicity.ONE, RequirementType.MandatoryConditional),
                        SrTemplateUtils.template(DENSITY, 2, RelationshipType.HAS_PROPERTIES,
                                SrTemplateUtils.SrTemplateInclude.INCLUDE, MammoCadDensityTemplate.MammoCadDensity,
                                ValueMultiplicity.ONE, RequirementType.MandatoryConditional),
                        SrTemplateItems.anyConcept(OTHER_CODE, 2, RelationshipType.HAS_PROPERTIES, ValueType.CODE,
                                ValueMultiplicity.ONE_TO_N, new CodeSequence[]{SrTemplateCodes.SingleImageFinding},
                                SrTemplateItems.anyConcept(OTHER_CODE_MODIFIER, 3, RelationshipType.HAS_CONCEPT_MOD,
                                        ValueType.CODE, ValueMultiplicity.ONE_TO_N, SrTemplateItems.NONE)),
                        measurement(MEASUREMENT),
                        SrTemplateItems.anyConcept(OTHER_TEXT, 2, RelationshipType.HAS_PROPERTIES, ValueType.TEXT,
                                ValueMultiplicity.ONE_TO_N, SrTemplateItems.NONE),
                        SrTemplateItems.anyConcept(OTHER_REGION, 2, RelationshipType.HAS_PROPERTIES,
                                ValueType.SCOORD, ValueMultiplicity.ONE_TO_N,
                                new CodeSequence[]{SrTemplateCodes.Center, SrTemplateCodes.Outline},
                                SrTemplateItems.image(OTHER_REGION + 1, 3, RelationshipType.R_SELECTED_FROM,
                                        ValueMultiplicity.ONE),
                                SrTemplateItems.image(OTHER_REGION + 2, 3, RelationshipType.SELECTED_FROM,
                                        ValueMultiplicity.ONE)),
                        SrTemplateUtils.template(GEOMETRY, 2, RelationshipType.HAS_PROPERTIES,
                                SrTemplateUtils.SrTemplateInclude.INCLUDE, MammoCadGeometryTemplate.MammoCadGeometry,
                                ValueMultiplicity.ONE, RequirementType.Mandatory),
                        measurement(LATER_MEASUREMENT),
                        SrTemplateUtils.template(SINGLE_IMAGE_FINDINGS, 2, RelationshipType.INFERRED_FROM,
                                SrTemplateUtils.SrTemplateInclude.INCLUDE,
                                new DelayedTemplateItemDescription.SrTemplateDescriptionProvider() {
                                    // The nested findings are described by this same template.
                                    // However, the static field MammoCadSingleImageFinding is
                                    // still null while this constructor runs inside its own
                                    // initializer. The provider defers that read, so a call made
                                    // after construction returns the finished instance instead of
                                    // null.
                                    public SrTemplate getSrTemplateDescription() {
                                        return MammoCadSingleImageFinding;
                                    }
                                }, ValueMultiplicity.ONE_TO_N, RequirementType.MandatoryConditional)));
    }

    /**
     * A linear, area or volume measurement (TID 1400 - 1402), with the path it was measured along;
     * takes this row and the three after it.
     */
    private static ItemDescription measurement(int row) {
        // Builds a NUM row of any concept, with an optional SCOORD path under it by INFERRED_FROM.
        // Under the path sits the image it was drawn on, reached either by reference
        // (R_SELECTED_FROM) or by SELECTED_FROM. Example: measurement(12) yields rows 12, 13, 14
        // and 15 at nesting levels 2, 3, 4 and 4.
        return SrTemplateItems.anyConcept(row, 2, RelationshipType.HAS_PROPERTIES, ValueType.NUM,
                ValueMultiplicity.ONE_TO_N, SrTemplateItems.NONE,
                SrTemplateItems.anyConcept(row + 1, 3, RelationshipType.INFERRED_FROM, ValueType.SCOORD,
                        ValueMultiplicity.ONE_TO_N, SrTemplateItems.NONE,
                        SrTemplateItems.image(row + 2, 4, RelationshipType.R_SELECTED_FROM, ValueMultiplicity.ONE),
                        SrTemplateItems.image(row + 3, 4, RelationshipType.SELECTED_FROM, ValueMultiplicity.ONE)));
    }

    /**
     * @return the finding type code; known findings are the shared CodeSequences instances, so they
     * can be compared by identity
     */
    public CodeSequence getSingleImageFinding(SrTemplateInstance instance) {
        return SrTemplateUtils.getCodeSequence(instance, SINGLE_IMAGE_FINDING);
    }

    public CodeSequence getRenderingIntent(SrTemplateInstance instance) {
        // Reads the CODE value of row 2, the mandatory rendering intent. Its operating point child
        // has its own row and is read through getOperatingPoint, not here.
        return SrTemplateUtils.getCodeSequence(instance, RENDERING_INTENT);
    }

    /**
     * @return the CAD operating point under the rendering intent, or null when not given
     */
    public Double getOperatingPoint(SrTemplateInstance instance) {
        // Boxed Double, so a missing optional NUM row can be told apart from an operating point of
        // zero.
        return SrTemplateUtils.getDouble(instance, OPERATING_POINT);
    }

    public SrTemplateInstance getAlgorithmIdentification(SrTemplateInstance instance) {
        // An included template row hands back a sub-template instance rather than a value; it is
        // read against the algorithm identification description.
        return SrTemplateUtils.getSubTemplateInstance(instance, ALGORITHM_IDENTIFICATION);
    }

    /**
     * @return the details of an individual calcification, or null when none are given
     */
    public SrTemplateInstance getIndividualCalcification(SrTemplateInstance instance) {
        // These three included templates are all MandatoryConditional with multiplicity ONE. Each
        // getter therefore returns at most one instance, and a caller tells the finding's details
        // apart by which result is non-null.
        return SrTemplateUtils.getSubTemplateInstance(instance, INDIVIDUAL_CALCIFICATION);
    }

    /**
     * @return the details of a calcification cluster, or null when none are given
     */
    public SrTemplateInstance getCalcificationCluster(SrTemplateInstance instance) {
        return SrTemplateUtils.getSubTemplateInstance(instance, CALCIFICATION_CLUSTER);
    }

    /**
     * @return the details of a density, or null when none are given
     */
    public SrTemplateInstance getDensity(SrTemplateInstance instance) {
        return SrTemplateUtils.getSubTemplateInstance(instance, DENSITY);
    }

    public SrTemplateInstance getCadGeometry(SrTemplateInstance instance) {
        // Unlike the three type-specific details above, geometry is Mandatory in the description.
        return SrTemplateUtils.getSubTemplateInstance(instance, GEOMETRY);
    }

    /**
     * @return the single image findings this one was inferred from, for example the individual
     * calcifications of a cluster
     */
    public List getSingleImageFindings(SrTemplateInstance instance) {
        // Calls the instance directly instead of going through SrTemplateUtils, so instance must
        // be non-null. Each element is an instance of this same template and can be passed back to
        // these getters.
        return instance.getSubTemplateInstances(SINGLE_IMAGE_FINDINGS);
    }
}
