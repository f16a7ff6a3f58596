/*
 * Wraps an already built SrTemplate as an item description. When the parser reaches this node, it
 * pushes the template's own item descriptions rather than any child descriptions.
 */
package com.syrobex.datamodels.dicom.sr.template;

import com.syrobex.datamodels.dicom.sr.RelationshipType;

import java.util.Collections;

/**
 * An SR Template described as ItemDescription.
 */
public class DefaultTemplateItemDescription extends AbstractItemDescription implements TemplateItemDescription {

    public DefaultTemplateItemDescription(int templateRow, int nestingLevel, RelationshipType relationshipWithParent, ValueMultiplicity valueMultiplicity,
                                          RequirementType requirementType, SrTemplate template, ItemDescriptionCondition condition) {
        // Child descriptions are always empty; the wrapped template's item descriptions stand in
        // for them.
        super(templateRow, nestingLevel, relationshipWithParent, valueMultiplicity, requirementType, Collections.EMPTY_LIST, condition);
        mTemplate = template;
    }

    @Override
    public SrTemplate getTemplate() {
        return mTemplate;
    }

    @Override
    public String toString() {
        // A null relationship, as in the top-level wrapper the parser builds, prints as "(none)".
        return getTemplateRow() + " TID" + mTemplate.getId() + " " + mTemplate.getName() + " " + (getRelationshipWithParent() == null ? "(none)" : getRelationshipWithParent()) + " " + getValueMultiplicity() + " " + getRequirementType();
    }

    private final SrTemplate mTemplate;

}
