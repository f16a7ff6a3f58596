package com.syrobex.datamodels.dicom.sr.template;

import DataStructures.CollectionUtilities;

import com.syrobex.datamodels.dicom.sr.ContentItem;
import com.syrobex.datamodels.dicom.sr.ReferencedContentItem;
import com.syrobex.datamodels.dicom.sr.RelationshipType;
import com.syrobex.datamodels.dicom.sr.ValueType;

import java.util.Collections;
import java.util.List;

public class DefaultContentItemDescription extends AbstractItemDescription implements ContentItemDescription
{
    private final ValueType mValueType;
    private final List mConceptNames;
    private final ContentItemDescriptionMatcher mMatcher;

    public DefaultContentItemDescription(final int templaterow, final int nestingLevel,
            final RelationshipType relationshipType, final ValueType valueType, final List conceptNames,
            final ValueMultiplicity multiplicity, final RequirementType requirement, final List childDescriptions,
            final ItemDescriptionCondition condition)
    {
        this(templaterow, nestingLevel, relationshipType, valueType, conceptNames, multiplicity, requirement,
                childDescriptions, condition, null);
    }

    public DefaultContentItemDescription(final int templaterow, final int nestingLevel,
            final RelationshipType relationshipType, final ValueType valueType, final List conceptNames,
            final ValueMultiplicity multiplicity, final RequirementType requirement, final List childDescriptions,
            final ItemDescriptionCondition condition, final ContentItemDescriptionMatcher matcher)
    {
        super(templaterow, nestingLevel, relationshipType, multiplicity, requirement, childDescriptions, condition);
        mValueType = valueType;
        // A null list means the description accepts only content items that have no concept name.
        mConceptNames = (conceptNames == null) ? Collections.EMPTY_LIST : CollectionUtilities.finalList(conceptNames);
        // Passing this before construction ends is harmless because the default matcher only reads
        // the description when matches is called.
        mMatcher = (matcher == null) ? defaultContentItemMatcher(this) : matcher;
    }

    public ValueType getValueType()
    {
        return mValueType;
    }

    public boolean matches(final SrTemplateInstance processedTemplate, final ContentItem contentItem)
    {
        return mMatcher.matches(processedTemplate, contentItem);
    }

    public String toString()
    {
        return getTemplateRow() +
                " " +
                ((getRelationshipWithParent() == null) ? "(none)" : getRelationshipWithParent()) +
                " " +
                getValueType() +
                " " +
                mConceptNames +
                " " +
                getValueMultiplicity() +
                " " +
                getRequirementType();
    }
    
    /**
     * This method checks if a ContentItem matches by reference. For this to work, the ContentItem has to be an instance
     * of ReferencedContentItem, and if the ReferencedContentItem has a value for its getReferencedContentItem() field,
     * the ValueType of that referenced item has to match the value type of this description.
     * 
     * @param description The ContentItemDescription
     * @param contentItem The ContentItem to compare it with
     */
    static boolean matchesByReference(final DefaultContentItemDescription description, final ContentItem contentItem)
    {
        // Any other item type fails, even when its value type would match.
        if ( !(contentItem instanceof ReferencedContentItem) )
        {
            return false;
        }
        final ReferencedContentItem referencedContent = (ReferencedContentItem) contentItem;
        // An unresolved reference (null target) is accepted, since there is nothing yet to compare
        // the value type against.
        return (referencedContent.getReferencedContentItem() == null) ||
                (referencedContent.getReferencedContentItem().getValueType() == description.getValueType());
    }

    /**
     * This method checks if the ValueType and the ConceptName of the ContentItem matches. If there is no
     * ConceptName on a ContenItem, then the mConceptNames field has to be empty. Otherwise one of the ConceptNames in
     * that list have to match the ConceptName of the ContentItem.
     * 
     * @param description The ContentItemDescription
     * @param contentItem The ContentItem to compare it with.
     */
    static boolean matchesValueTypeAndConceptName(final DefaultContentItemDescription description,
            final ContentItem contentItem)
    {
        if (description.getValueType() != contentItem.getValueType())
        {
            return false;
        }
        // Without a concept name the item matches only a description that lists none, and an item
        // with a name never matches an empty list.
        if (contentItem.getConceptName() == null)
        {
            return description.mConceptNames.isEmpty();
        }
        else
        {
            return description.mConceptNames.contains(contentItem.getConceptName());
        }
    }

    private static ContentItemDescriptionMatcher defaultContentItemMatcher(final DefaultContentItemDescription description)
    {
        return new ContentItemDescriptionMatcher() {
            public boolean matches(final SrTemplateInstance processedTemplate, final ContentItem contentItem)
            {
                // By-reference relationships skip the concept name check entirely and look only at
                // the referenced item's value type.
                if (RelationshipType.isByReference(description.getRelationshipWithParent()))
                {
                    return matchesByReference(description, contentItem);
                }
                else
                {
                    return matchesValueTypeAndConceptName(description, contentItem);
                }
            }
        };
    }
}
