/*
 * Produces the Comdic "NewReport" message, which carries only the base fields because its
 * extension hook adds nothing.
 */
package com.syrobex.rwl.integration.comdic;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ComdicNewReportMessageFactory extends ComdicMessageFactory {

    public ComdicNewReportMessageFactory(ComdicDataProvider dataProvider, UniversalWorkflowItemId uwii) {
        super(dataProvider, uwii);
    }

    @Override
    protected String getRootName() {
        return "NewReport";
    }

    @Override
    protected void addExtendedFields(Document returnDocument, Element rootElement) {}

}
