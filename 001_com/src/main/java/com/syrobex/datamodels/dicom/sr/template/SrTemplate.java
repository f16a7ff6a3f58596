/*
 * Exposes the id, name and item descriptions that the parser walks in list order.
 */
package com.syrobex.datamodels.dicom.sr.template;

import java.util.List;

/**
 * DICOM SR Template.
 */
public interface SrTemplate {

    String getId();

    String getName();

    List getItemDescriptions();

    ItemDescription getItemDescription(int i);

}
