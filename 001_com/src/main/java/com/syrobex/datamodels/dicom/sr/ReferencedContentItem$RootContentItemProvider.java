package com.syrobex.datamodels.dicom.sr;

/**
 * Supplies the root container that reference paths are resolved from.
 */
public interface ReferencedContentItem$RootContentItemProvider
{
    public ContainerContentItem getRoot();
}
