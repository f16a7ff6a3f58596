/*
 * Fills the fields of a CDA XML string from an attribute provider. The text is parsed into a DOM,
 * a date formatter is picked and set on the provider, then the content nodes are filled and the
 * DOM is serialized back into a string.
 */
package com.syrobex.rwl.integration.multimethodreporting.template;

import com.syrobex.lib.desktoputilities.field.cda.AttributeProvider;
import com.syrobex.lib.desktoputilities.field.cda.AttributeProvider.DateFormatter;
import com.syrobex.lib.desktoputilities.field.cda.CdaFieldUtils.GrammarParserException;
import com.syrobex.rwl.integration.multimethodreporting.multimodal.cda.MultiMethodCdaUtils;

import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;

public class MultiMethodCdaFiller implements CdaFiller {

    private final AttributeProvider mAttributeProvider;

    public MultiMethodCdaFiller(final AttributeProvider pProvider) {
        mAttributeProvider = pProvider;
    }

    @Override
    public String fill(final String pCdaDocument) throws CdaXmlException {
        try {
            final Document document = MultiMethodCdaUtils.createDom(pCdaDocument);

            final String dateFormat = MultiMethodCdaUtils.extractDateFormat(document);
            DateFormatter dateFormatter = mAttributeProvider.getDateFormatter();
            // A date format named in the document wins over the provider's own formatter; if
            // neither exists, createDateFormatter(null) supplies one.
            if (dateFormat != null) {
                dateFormatter = MultiMethodCdaUtils.createDateFormatter(dateFormat);
            } else if (dateFormatter == null) {
                dateFormatter = MultiMethodCdaUtils.createDateFormatter(null);
            }
            mAttributeProvider.setDateFormatter(dateFormatter);

            // When fillFields returns false, the DOM is not serialized and the original input
            // string is returned unchanged.
            if (MultiMethodCdaUtils.fillFields(MultiMethodCdaUtils.extractContentNodes(document), mAttributeProvider)) {
                return MultiMethodCdaUtils.domToXmlString(document);
            }
        } catch (GrammarParserException e) {
            // Grammar and XPath failures both become CdaXmlException, with the original exception
            // as cause.
            throw createCdaFillingException(e);
        } catch (XPathExpressionException e) {
            throw createCdaFillingException(e);
        }
        return pCdaDocument;
    }

    private static CdaXmlException createCdaFillingException(final Exception pException) {
        return new CdaXmlException("An error occured while filling the CDA document.", pException);
    }
}
