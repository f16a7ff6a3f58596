/*
 * Builds the shared parts of the cross-sectional view editors once, in the constructor, and hands
 * each of them the same editor action, so a change in any part reaches that action. Subclasses
 * place the parts through the getters. Validity needs the base check and all three parts to pass.
 * The reformat written into the built view is read from the reformat panel, not from the edited
 * item.
 */
package com.syrobex.viewer.layout.protocol.manager.vieweditor;

import DataStructures.CollectionUtilities;

import com.syrobex.lib.imaging.transform.ViewOrientation;
import com.syrobex.viewer.layout.protocol.ProtocolItem2;
import com.syrobex.viewer.layout.protocol.ReformatData;
import com.syrobex.viewer.layout.protocol.datasettype.ContrastPresence;

import java.util.List;

/**
 * Base of the editors of cross-sectional views: besides the subclass criteria it offers the view
 * orientation and contrast filters (each "Any" when unset) and the reformat panel, whose data is
 * the reformat of the edited view.
 */
public abstract class CtViewEditorBase extends ViewEditorBase {
    /**
     * The orientation choices, in the order axial, sagittal, coronal; one list serves every
     * instance.
     */
    private static final List orientations = CollectionUtilities.finalList(
            ViewOrientation.AXIAL, ViewOrientation.SAGITTAL, ViewOrientation.CORONAL);

    private final OrientationSelector viewOrientationFilter;
    private final OrientationSelector contrastFilter;
    private final ReformatPanelBuilder reformatPanel;

    protected CtViewEditorBase(ProtocolItem2 item, ViewEditorAction action) {
        super(item, action);
        viewOrientationFilter = OrientationSelector.create("View Orientation", true, "Any", orientations, action);
        // The cast passes the enum values as the argument array itself, so each constant becomes
        // one choice, in declaration order.
        contrastFilter = OrientationSelector.create("Contrast", true, "Any",
                CollectionUtilities.finalList((Object[]) ContrastPresence.values()), action);
        reformatPanel = new ReformatPanelBuilder(action);
    }

    protected OrientationSelector getViewOrientationFilter() {
        return viewOrientationFilter;
    }

    protected OrientationSelector getContrastFilter() {
        return contrastFilter;
    }

    protected ReformatPanelBuilder getReformatPanel() {
        return reformatPanel;
    }

    @Override
    protected boolean isValid() {
        // OK stays disabled while any part rejects its input; the base check runs first and
        // short-circuits the rest.
        return super.isValid() && viewOrientationFilter.isValid() && contrastFilter.isValid() && reformatPanel.isValid();
    }

    @Override
    protected ReformatData getReformatData() {
        // Overrides the base, which returns the item's reformat, so the built view takes what the
        // panel holds at that moment.
        return reformatPanel.getReformatData();
    }
}
