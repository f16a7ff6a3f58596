/*
 * Carries a TemplateSection's id and title for transfer and rebuilds the section from them in
 * readResolve. The empty constructor leaves both fields null.
 */
package com.syrobex.reporttemplateservice.lib.transferobject;

import com.syrobex.datamodels.worklistcommon.mmr.documentmodels.TemplateSection;

/**
 * Carries a TemplateSection across the wire.
 */
public class TemplateSectionTransferObject1 {

    private String mId;
    private String mTitle;

    public TemplateSectionTransferObject1() {
    }

    public TemplateSectionTransferObject1(TemplateSection templateSection) {
        mId = templateSection.getId();
        mTitle = templateSection.getTitle();
    }

    public TemplateSection readResolve() {
        return new TemplateSection(mId, mTitle);
    }
}
