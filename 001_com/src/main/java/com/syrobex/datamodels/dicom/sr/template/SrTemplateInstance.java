package com.syrobex.datamodels.dicom.sr.template;

import java.util.List;

/**
 * DICOM SR Template Instance.  A lookup map of ContentItems and SR Template Instances used to store data parsed from an
 * SR Document.
 */
public interface SrTemplateInstance {

    SrTemplate getTemplate();

    List getContent();

    /**
     * The key is the row number of the description that matched.
     */
    List getContent(int templateRow);

    List getSubTemplateInstances(int templateRow);

}
