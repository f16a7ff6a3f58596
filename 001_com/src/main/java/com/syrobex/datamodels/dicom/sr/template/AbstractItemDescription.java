/*
 * Stores the properties shared by every template item description and returns them through the
 * ItemDescription getters, so subclasses only add their own value-specific parts. All fields are
 * set once in the constructor and never reassigned. Whether an item applies to a given template
 * instance is decided entirely by the supplied condition object.
 */
package com.syrobex.datamodels.dicom.sr.template;

import com.syrobex.datamodels.dicom.sr.RelationshipType;

import java.util.Collections;
import java.util.List;

/**
 * This a convenience class that implements a lot of the common getter methods in ItemDescription. Every time a wrapper
 * needs to be implemented, please try to extend this class instead.
 */
public abstract class AbstractItemDescription implements ItemDescription
{
    private final int mTemplateRow;
    private final int mNestingLevel;
    private final RelationshipType mRelationshipWithParent;
    private final ValueMultiplicity mValueMultiplicity;
    private final RequirementType mRequirementType;
    /**
     * Holds the nested descriptions as a read-only view of the caller's list, so later changes to
     * that list still show here.
     */
    private final List mChildDescriptions;
    /**
     * Must be non-null for meetsCondition to work, because that method calls it without a check.
     */
    private final ItemDescriptionCondition mCondition;

    public AbstractItemDescription(final int templaterow, final int nestingLevel,
            final RelationshipType relationshipType, final ValueMultiplicity multiplicity,
            final RequirementType requirement, final List childDescriptions, final ItemDescriptionCondition condition)
    {
        mTemplateRow = templaterow;
        mNestingLevel = nestingLevel;
        mRelationshipWithParent = relationshipType;
        mValueMultiplicity = multiplicity;
        mRequirementType = requirement;
        // Collections.unmodifiableList throws NullPointerException on null, so a leaf item must
        // pass an empty list rather than null.
        mChildDescriptions = Collections.unmodifiableList(childDescriptions);
        mCondition = condition;
    }

    public int getTemplateRow()
    {
        return mTemplateRow;
    }

    public int getNestingLevel()
    {
        return mNestingLevel;
    }

    public RelationshipType getRelationshipWithParent()
    {
        return mRelationshipWithParent;
    }

    public ValueMultiplicity getValueMultiplicity()
    {
        return mValueMultiplicity;
    }

    public RequirementType getRequirementType()
    {
        return mRequirementType;
    }

    public List getChildDescriptions()
    {
        return mChildDescriptions;
    }

    public boolean meetsCondition(final SrTemplateInstance templateInstance)
    {
        return mCondition.meetsCondition(templateInstance);
    }
}
