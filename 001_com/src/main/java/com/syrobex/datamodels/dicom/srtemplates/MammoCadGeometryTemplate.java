package com.syrobex.datamodels.dicom.srtemplates;

import com.syrobex.datamodels.dicom.ReferencedImageIdentifier;
import com.syrobex.datamodels.dicom.sr.RelationshipType;
import com.syrobex.datamodels.dicom.sr.SpatialCoordinatesContentItem;
import com.syrobex.datamodels.dicom.sr.ValueType;
import com.syrobex.datamodels.dicom.sr.template.DefaultSrTemplate;
import com.syrobex.datamodels.dicom.sr.template.RequirementType;
import com.syrobex.datamodels.dicom.sr.template.SrTemplateInstance;
import com.syrobex.datamodels.dicom.sr.template.SrTemplateUtils;
import com.syrobex.datamodels.dicom.sr.template.ValueMultiplicity;

/**
 * TID 4021 Mammography CAD Geometry: the center point of a finding and its optional outline, each
 * selected from an image of the Image Library (by reference) or from an image given by value.
 */
public class MammoCadGeometryTemplate extends DefaultSrTemplate {
    private static final int CENTER = 1;
    private static final int CENTER_IMAGE_BY_REFERENCE = 2;
    private static final int CENTER_IMAGE = 3;
    private static final int OUTLINE = 4;
    private static final int OUTLINE_IMAGE_BY_REFERENCE = 5;
    private static final int OUTLINE_IMAGE = 6;

    public static final MammoCadGeometryTemplate MammoCadGeometry = new MammoCadGeometryTemplate();

    private MammoCadGeometryTemplate() {
        super("4021", "Mammography CAD Geometry",
                SrTemplateUtils.item(CENTER, 1, RelationshipType.HAS_PROPERTIES, ValueType.SCOORD,
                        SrTemplateCodes.Center, ValueMultiplicity.ONE, RequirementType.Mandatory,
                        SrTemplateItems.image(CENTER_IMAGE_BY_REFERENCE, 2, RelationshipType.R_SELECTED_FROM,
                                ValueMultiplicity.ONE),
                        SrTemplateItems.image(CENTER_IMAGE, 2, RelationshipType.SELECTED_FROM, ValueMultiplicity.ONE)),
                SrTemplateUtils.item(OUTLINE, 1, RelationshipType.HAS_PROPERTIES, ValueType.SCOORD,
                        SrTemplateCodes.Outline, ValueMultiplicity.ONE, RequirementType.UserOption,
                        SrTemplateItems.image(OUTLINE_IMAGE_BY_REFERENCE, 2, RelationshipType.R_SELECTED_FROM,
                                ValueMultiplicity.ONE),
                        SrTemplateItems.image(OUTLINE_IMAGE, 2, RelationshipType.SELECTED_FROM, ValueMultiplicity.ONE)));
    }

    /**
     * @return the center point (graphic type POINT) of the finding
     */
    public SpatialCoordinatesContentItem getCenter(SrTemplateInstance instance) {
        return SrTemplateUtils.getSpatialCoordinates(instance, CENTER);
    }

    /**
     * @return the outline of the finding, or null when none is given
     */
    public SpatialCoordinatesContentItem getOutline(SrTemplateInstance instance) {
        return SrTemplateUtils.getSpatialCoordinates(instance, OUTLINE);
    }

    /**
     * @return the image the center point lies on
     */
    public ReferencedImageIdentifier getCenterReferencedImage(SrTemplateInstance instance) {
        return SrTemplateUtils.getReferencedImageIdentifier(instance, CENTER_IMAGE_BY_REFERENCE, CENTER_IMAGE);
    }
}
