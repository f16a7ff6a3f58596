package com.syrobex.datamodels.dicom.srtemplates;

import com.syrobex.datamodels.dicom.CodeSequence;
import com.syrobex.datamodels.dicom.sr.ContentItem;
import com.syrobex.datamodels.dicom.sr.RelationshipType;
import com.syrobex.datamodels.dicom.sr.ValueType;
import com.syrobex.datamodels.dicom.sr.template.ContentItemDescriptionMatcher;
import com.syrobex.datamodels.dicom.sr.template.ItemDescription;
import com.syrobex.datamodels.dicom.sr.template.RequirementType;
import com.syrobex.datamodels.dicom.sr.template.SrTemplateInstance;
import com.syrobex.datamodels.dicom.sr.template.SrTemplateUtils;
import com.syrobex.datamodels.dicom.sr.template.ValueMultiplicity;

import java.util.Arrays;
import java.util.List;

/**
 * Item descriptions shared by the mammography CAD templates: image references and rows whose
 * concept name comes from a context group rather than a single code.
 */
final class SrTemplateItems {

    private SrTemplateItems() {
    }

    /**
     * An IMAGE without concept name; with an R- relationship it is reached by reference, as the
     * images of the Image Library are.
     */
    static ItemDescription image(int row, int nestingLevel, RelationshipType relationship,
            ValueMultiplicity multiplicity) {
        return SrTemplateUtils.item(row, nestingLevel, relationship, ValueType.IMAGE, multiplicity,
                RequirementType.MandatoryConditional);
    }

    /**
     * A row of the given value type whose concept name is any code except the excluded ones, for
     * concept names taken from a context group (for example a measurement of TID 1400).
     */
    static ItemDescription anyConcept(int row, int nestingLevel, RelationshipType relationship, ValueType valueType,
            ValueMultiplicity multiplicity, CodeSequence[] excluded, ItemDescription... children) {
        return SrTemplateUtils.item(row, nestingLevel, relationship, valueType,
                new AnyConceptMatcher(valueType, Arrays.asList(excluded)), multiplicity, RequirementType.UserOption,
                children);
    }

    static final CodeSequence[] NONE = new CodeSequence[0];

    private static final class AnyConceptMatcher implements ContentItemDescriptionMatcher {
        private final ValueType mValueType;
        private final List mExcluded;

        AnyConceptMatcher(ValueType valueType, List excluded) {
            mValueType = valueType;
            mExcluded = excluded;
        }

        public boolean matches(SrTemplateInstance processedTemplate, ContentItem content) {
            return content.getValueType() == mValueType && content.getConceptName() != null
                    && !mExcluded.contains(content.getConceptName());
        }
    }
}
