package com.syrobex.datamodels.dicom.sr.template;

import com.syrobex.datamodels.dicom.sr.ContainerContentItem;

/**
 * We need this document object because the root node of an SR document is always a Container content item.
 */
public class DefaultSrDocument implements SrDocument
{
    private final ContainerContentItem mContent;

    /**
     * Null is not rejected here.
     */
    public DefaultSrDocument(final ContainerContentItem content)
    {
        mContent = content;
    }

    public ContainerContentItem getContent()
    {
        return mContent;
    }
}
