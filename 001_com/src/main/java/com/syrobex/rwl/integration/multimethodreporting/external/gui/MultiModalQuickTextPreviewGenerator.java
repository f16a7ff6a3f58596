package com.syrobex.rwl.integration.multimethodreporting.external.gui;

import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodQuickText;
import com.syrobex.datamodels.worklistcommon.mmr.QuickText;
import com.syrobex.lib.desktoputilities.quicktext.QuickTextPreviewGenerator;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.multimethodreporting.lib.CdaToHtmlTransformer;
import com.syrobex.multimethodreporting.lib.CdaToHtmlTransformerException;

import java.io.IOException;

public class MultiModalQuickTextPreviewGenerator implements QuickTextPreviewGenerator {

    /**
     * Generates an HTML preview of the {@link MultiMethodQuickText} given.
     *
     * @param quickText
     *            the quickText for which a preview should be generated
     * @return HTML markup that can be used to preview the appearance of the quickText
     */
    public String generatePreview(MultiMethodQuickText quickText) {
        // The XSL is read again on every call. On either failure the raw CDA content is returned,
        // so callers always get some text to show.
        try {
            return new CdaToHtmlTransformer(CdaToHtmlTransformer.readXslFromStandardFile()).transform(quickText.getContent());
        } catch (IOException e) {
            DebugUtilities.printException("Failed to read XSL file needed for QuickText preview transformation", e);
            return quickText.getContent();
        } catch (CdaToHtmlTransformerException e) {
            DebugUtilities.printException("Failed to generate preview for QuickText: " + quickText.getName(), e);
            return quickText.getContent();
        }
    }

    @Override
    public String generatePreview(QuickText quickText) {
        // Any QuickText that is not a MultiMethodQuickText fails here with a ClassCastException.
        return generatePreview((MultiMethodQuickText) quickText);
    }

}
