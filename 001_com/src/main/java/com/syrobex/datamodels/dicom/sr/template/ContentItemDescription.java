package com.syrobex.datamodels.dicom.sr.template;

import com.syrobex.datamodels.dicom.sr.ContentItem;
import com.syrobex.datamodels.dicom.sr.ValueType;

public interface ContentItemDescription extends ItemDescription
{
    /**
     * Compared with == by the default matcher, so it must be the same constant as the content
     * item's type.
     */
    public ValueType getValueType();

    /**
     * Checks if one of the actual content items matches what is expected. It will check for things like if the concept
     * names and value type match what is expected as well as other features depending on the ValueType.
     * 
     * @param processedTemplate The template instance in which this desctription appears.
     * @param contentItem The actual content item needing to be matched with this description.
     * @return true if the item matches.
     */
    public boolean matches(SrTemplateInstance processedTemplate, ContentItem contentItem);
}
