/*
 * Links panning across related images. Keeps the linked-pan flag in ModalityLayoutStore2 and turns
 * each ImagePointEvent into an AnchorPointAction that carries the event's view and point.
 * Candidate views come from MammographyLinkedViewProvider, so only non-empty views with matching
 * calibration and the same mammography view type, ignoring laterality, are included.
 */
package com.syrobex.viewer.synchronizedtool;

import MelvaVo.AnchorPointAction;
import MelvaVo.IconLoader;
import MelvaVo.ImagePointEvent;
import MelvaVo.ImageViewAction;
import MelvaVo.ModalityLayoutStore2;
import MelvaVo.ViewerCursors;

import Viewer.Feature.MenuTypes;
import Viewer.Gui.Mainframe.ViewingFrame;

import com.syrobex.viewer.synchronizedtool.linkedview.MammographyLinkedViewProvider;

import java.awt.Cursor;
import java.util.EventObject;

import javax.swing.ImageIcon;

public class PanSynchronizationTool extends SynchronizedTool {
    private static final ImageIcon panIcon = IconLoader.loadIcon("panLink_24.png");
    private static final String panText = "Pan all related images";

    private static final ImageIcon panSelectedIcon = IconLoader.loadIcon("pan.png");
    private static final String panSelectedText = "Pan selected image";
    /**
     * Public so other classes can share the plain pan cursor; super receives it together with its
     * linked variant.
     */
    public static final Cursor PAN_CURSOR = ViewerCursors.PAN_CURSOR;

    public PanSynchronizationTool(ViewingFrame frame) {

        //@formatter:off
        super(frame,
              ImagePointEvent.class,
              new MammographyLinkedViewProvider(),
              true,
              PAN_CURSOR,
              ViewerCursors.LINKED_PAN_CURSOR,
              MenuTypes.PAN_TOOL,
              panText,
              panIcon,
              panSelectedText,
              panSelectedIcon);
        //@formatter:on
    }

    @Override
    protected boolean isToolEnabled(ModalityLayoutStore2 layout) {
        return layout.isLinkedPan();
    }

    @Override
    protected void setToolEnabled(ModalityLayoutStore2 layout, boolean enabled) {
        layout.setLinkedPan(enabled);
    }

    protected ImageViewAction createSynchronizer(ImagePointEvent event) {
        // The event's point is used unchanged as the anchor for the action.
        return new AnchorPointAction(event.getImageView(), event.getPoint());
    }

    @Override
    @SuppressWarnings("unchecked")
    protected ImageViewAction createLinkedViewHandler(EventObject eventObj) {
        // The cast relies on the event matching the ImagePointEvent class given to super.
        return createSynchronizer((ImagePointEvent)eventObj);
    }
}
