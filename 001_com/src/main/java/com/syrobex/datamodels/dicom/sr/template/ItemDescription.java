package com.syrobex.datamodels.dicom.sr.template;

import com.syrobex.datamodels.dicom.sr.RelationshipType;

import java.util.List;

/**
 * ItemDescription describes ContentItem as parsed from a DICOM SR file.
 * The description is a node of a <code>SrTemplate</code>
 */
public interface ItemDescription {

    int getTemplateRow();

    int getNestingLevel();

    RelationshipType getRelationshipWithParent();

    ValueMultiplicity getValueMultiplicity();

    RequirementType getRequirementType();

    List getChildDescriptions();

    /**
     * Compared against the enclosing template instance parsed so far; false makes the parser skip
     * this description.
     */
    boolean meetsCondition(SrTemplateInstance parentTemplateInstance);
}
