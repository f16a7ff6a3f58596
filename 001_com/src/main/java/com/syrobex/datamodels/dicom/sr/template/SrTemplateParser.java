package com.syrobex.datamodels.dicom.sr.template;

/**
 * Produces an SR Template Instance for a given SR Template and SR Document.
 */
public interface SrTemplateParser {

    /**
     * Throws when content is left unmatched or the stacks lose sync.
     */
    SrTemplateInstance parseTemplate(SrTemplate referenceTemplate, SrDocument document) throws SrTemplateParserException;
}
