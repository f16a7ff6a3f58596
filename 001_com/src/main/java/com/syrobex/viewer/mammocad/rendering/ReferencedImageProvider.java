/*
 * Supplies the overlay items for a slice viewport by getting the inherited draw context for that
 * viewport and looking up the CAD result stored under the referenced image's SOP instance UID.
 * Construction only forwards its arguments to MammoCadProvider.
 */
package com.syrobex.viewer.mammocad.rendering;

import Viewer.Imaging.SliceDisplay.ItemProvider;
import Viewer.Imaging.SliceDisplay.SliceViewport;

import com.syrobex.viewer.mammocad.MammoCadViewingFrameController;
import com.syrobex.viewer.mammocad.processor.CadResultSource;

import java.util.Collections;
import java.util.List;

import javax.swing.Action;

public class ReferencedImageProvider extends MammoCadProvider implements ItemProvider {

    public ReferencedImageProvider(MammoCadViewingFrameController mammoCadManager, CadResultSource cadResultSource,
            Action outlineAction) {
        super(mammoCadManager, cadResultSource, outlineAction);
    }

    @SuppressWarnings("unchecked")
    @Override
    public List listItems(SliceViewport viewport) {
        MammoCadDrawContext drawContext = getDrawContext(viewport);
        // An invalid draw context yields an empty list, so the viewport shows no overlays and the
        // processor is not queried.
        if (!drawContext.isValid()) {
            return Collections.emptyList();
        }
        return getProcessor().getResult(drawContext.getReferencedImage().getSopInstanceUid()).getOverlays();
    }
}
