/*
 * Shows the notes of the leading order of a linked-order preview, using panels from an
 * OrderNoteListPanelCache looked up by accession number; reset clears that cache.
 */
package com.syrobex.rwl.note;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.rwl.dataservice.NoteService;
import com.syrobex.rwl.feature.OrderDisplayContainer;
import com.syrobex.rwl.feature.PreviewPanelExtender;
import com.syrobex.rwl.feature.PreviewPanelExtender.PreviewPanelContext;
import com.syrobex.rwl.orderlinking.LinkedOrders;

public class NotePreviewPanelExtender implements PreviewPanelExtender {

    public static final String TITLE = "Notes";

    private final OrderNoteListPanelCache mNoteListPanelCache;

    public NotePreviewPanelExtender(NoteService noteQueryService) {
        mNoteListPanelCache = new OrderNoteListPanelCache(noteQueryService);
    }

    @Override
    public void extendPatientOrderDisplay(LinkedOrders linkedOrders, boolean readOnly, OrderDisplayContainer displayContainer,
            PreviewPanelContext previewInfo) {
        // Only the leading order of the linked set gets a note panel, and the cast requires it to
        // be a WorklistOrder.
        WorklistOrder leadingOrder = (WorklistOrder) linkedOrders.getLeadingOrder();
        displayContainer.addComponent(mNoteListPanelCache.getNotePanel(leadingOrder.getAccessionNumber()).getComponent(), TITLE);
    }

    @Override
    public void reset() {
        // Empties the panel cache so later lookups start from a cleared cache.
        mNoteListPanelCache.clear();
    }

}
