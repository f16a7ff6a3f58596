package com.syrobex.datamodels.dicom.sr.template;

import com.syrobex.datamodels.dicom.sr.ContentItem;

/**
 * This class sits underneath the ContentItemDescription as part of the strategy design pattern. It implements how to
 * match one item with one description. This design pattern is used so that we can add specific extra features to a
 * ContentItemDescription.
 */
public interface ContentItemDescriptionMatcher
{
    /**
     * Match an item with the current ContentItemDescription.
     * 
     * @param processedTemplate The current template instance.
     * @param content The item we are trying to match
     */
    public boolean matches(SrTemplateInstance processedTemplate, ContentItem content);
}
