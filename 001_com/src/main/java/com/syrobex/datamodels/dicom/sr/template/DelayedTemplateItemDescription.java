package com.syrobex.datamodels.dicom.sr.template;

import com.syrobex.datamodels.dicom.sr.RelationshipType;

import java.util.Collections;

/**
 * An {@link ItemDescription}, proxied for an SR Template that is referenced from another SR Template.
 */
public class DelayedTemplateItemDescription extends AbstractItemDescription implements TemplateItemDescription {

    public DelayedTemplateItemDescription(int templateRow, int nestingLevel, RelationshipType relationshipWithParent,
                                          ValueMultiplicity valueMultiplicity, RequirementType requirementType, 
					  SrTemplateDescriptionProvider templateDescriptionProvider,
                                          ItemDescriptionCondition condition) {
        super(templateRow, nestingLevel, relationshipWithParent, valueMultiplicity, requirementType, Collections.EMPTY_LIST, condition);
        mTemplateDescriptionProvider = templateDescriptionProvider;
    }

    @Override
    public SrTemplate getTemplate() {
        // The provider is called on every access, which allows templates that refer to themselves
        // or to each other.
        return mTemplateDescriptionProvider.getSrTemplateDescription();
    }

    @Override
    public String toString() {
        // Calling toString here triggers resolution of the template through the provider.
        return "Delayed Template " + getTemplateRow() + " " + getTemplate().getName() + " " + (getRelationshipWithParent() == null ? "(none)" : getRelationshipWithParent()) + " " + getValueMultiplicity() + " " + getRequirementType();
    }

    private final SrTemplateDescriptionProvider mTemplateDescriptionProvider;

    /**
     * A provider for a DICOM SR Template.  Used when an SR Template is referenced but needs to
     * be evaluated lazily.
     */
    public interface SrTemplateDescriptionProvider {

        public SrTemplate getSrTemplateDescription();

    }

}
