/*
 * Builds the top-left text rows of the CAD overlay for a viewport. It always starts with a blank
 * newline row. When the cached draw context is not valid, a status message for that context is
 * added. When it is valid, one row is added for each status line of the CAD result for the
 * referenced image.
 */
package com.syrobex.viewer.mammocad.rendering;

import Viewer.Imaging.SliceDisplay.ListItemProvider;
import Viewer.Imaging.SliceDisplay.SliceViewport;
import Viewer.Imaging.SliceDisplay.RenderableOverlay.OverlayDescriptor;
import Viewer.Imaging.SliceDisplay.RenderableOverlay.OverlayHint;

import com.syrobex.viewer.mammocad.MammoCadViewingFrameController;
import com.syrobex.viewer.mammocad.processor.CadResultSource;
import com.syrobex.viewer.mammocad.processor.CadResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.Action;

public class CadOverlayProvider extends MammoCadProvider implements ListItemProvider
{
    /**
     * Shared blank row that puts the CAD text one line below the rows placed before it.
     */
    private static final OverlayDescriptor newlineOverlay = textOverlay("\n");

    public CadOverlayProvider(MammoCadViewingFrameController viewingFrameController, CadResultSource processor,
        Action action)
    {
        super(viewingFrameController, processor, action);
    }

    @Override
    public List listItems(SliceViewport micv)
    {
        MammoCadDrawContext drawContext = getDrawContext(micv);
        List result = new ArrayList();
        result.add(newlineOverlay);

        if (!drawContext.isValid()) {
            return statusOverlays(result, drawContext);
        }

        // A valid context has already found a result for this SOP instance while computing its
        // status.
        CadResult cadResult = getProcessor().getResult(drawContext.getReferencedImage().getSopInstanceUid());
        String[] statusText = cadResult.getStatusText();
        for (int i = 0; i < statusText.length; i++) {
            result.add(textOverlay(statusText[i]));
        }

        return result;
    }

    private static OverlayDescriptor textOverlay(String text)
    {
        return new OverlayDescriptor(text, OverlayHint.OVERLAY_ROW_TOP_LEFT);
    }

    /**
     * Appends one message for the four error or loading states. For CAD_DISABLED and any other
     * status, an empty list is returned instead, so even the leading newline row is dropped and
     * nothing shows.
     */
    private static List statusOverlays(List result, MammoCadDrawContext context)
    {
        switch (context.getStatus()) {
        case MANUFACTURER_UNSUPPORTED:
            result.add(textOverlay("CAD: Error - Unsupported CAD manufacturer."));
            return result;
        case PATIENT_ORIENTATION_ERROR:
            result.add(textOverlay("CAD: Error - Discrepancies in patient orientation."));
            return result;
        case NO_CAD_PROCESSING:
            result.add(textOverlay("CAD: Not processed."));
            return result;
        case CAD_LOADING:
            result.add(textOverlay("CAD: Loading..."));
            return result;
        default:
        }

        return Collections.emptyList();
    }
}
