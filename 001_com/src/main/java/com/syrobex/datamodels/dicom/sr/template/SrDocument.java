package com.syrobex.datamodels.dicom.sr.template;

import com.syrobex.datamodels.dicom.sr.ContainerContentItem;

public interface SrDocument {

    /**
     * A document is represented as the root ContainerContentItem.
     */
    ContainerContentItem getContent();

}
