/*
 * Item description that also exposes the nested template its row stands for.
 */
package com.syrobex.datamodels.dicom.sr.template;

public interface TemplateItemDescription extends ItemDescription {

    SrTemplate getTemplate();
}
