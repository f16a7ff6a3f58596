/*
 * Carries a TemplateDocumentModel's name and section list for transfer, and rebuilds the model
 * from them in readResolve.
 */
package com.syrobex.reporttemplateservice.lib.transferobject;

import com.syrobex.datamodels.worklistcommon.mmr.documentmodels.TemplateDocumentModel;
import java.util.ArrayList;
import java.util.List;

/**
 * Carries a TemplateDocumentModel across the wire.
 */
public class TemplateDocumentModelTransferObject1 {

    private String mName;
    private List mSections;

    public TemplateDocumentModelTransferObject1() {
    }

    public TemplateDocumentModelTransferObject1(TemplateDocumentModel templateDocumentModel) {
        mName = templateDocumentModel.getName();
        // Copies the section list into a new ArrayList, so later changes to the model's own list
        // do not alter what is sent.
        mSections = new ArrayList(templateDocumentModel.getSections());
    }

    public TemplateDocumentModel readResolve() {
        return new TemplateDocumentModel(mName, mSections);
    }
}
