/*
 * Produces Comdic messages whose root element is named ContextChange by overriding two
 * ComdicMessageFactory hooks. It supplies the root name and adds one extra InterruptState child
 * that holds the value given to the constructor.
 */
package com.syrobex.rwl.integration.comdic;

import XmlUtilities.XmlUtilities;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ComdicContextChangeMessageFactory extends ComdicMessageFactory {

    private static final String INTERRUPT_STATE = "InterruptState";

    private final String mInterruptState;

    public ComdicContextChangeMessageFactory(ComdicDataProvider dataProvider, UniversalWorkflowItemId id,
                                             String interruptState) {
        super(dataProvider, id);
        mInterruptState = interruptState;
    }

    @Override
    protected String getRootName() {
        return "ContextChange";
    }

    @Override
    protected void addExtendedFields(Document document, Element root) {
        // The interrupt state is written exactly as passed; no null or value check happens here.
        XmlUtilities.appendChildElement(document, root, mInterruptState, INTERRUPT_STATE);
    }
}
