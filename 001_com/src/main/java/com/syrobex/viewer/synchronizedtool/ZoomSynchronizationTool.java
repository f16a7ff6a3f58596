/*
 * Links zooming across related images. Keeps the linked-zoom flag in ModalityLayoutStore2 and
 * turns each ImageZoomEvent into an ImageZoomAction that carries the event's view, zoom factor and
 * center. Candidate views come from MammographyLinkedViewProvider, and the tool supplies plain and
 * linked zoom cursors, a zoom menu type, and separate texts and icons for the all-images and
 * selected-image modes.
 */
package com.syrobex.viewer.synchronizedtool;

import MelvaVo.IconLoader;
import MelvaVo.ImageViewAction;
import MelvaVo.ImageZoomAction;
import MelvaVo.ImageZoomEvent;
import MelvaVo.ModalityLayoutStore2;
import MelvaVo.ViewerCursors;

import Viewer.Feature.MenuTypes;
import Viewer.Gui.Mainframe.ViewingFrame;

import com.syrobex.viewer.synchronizedtool.linkedview.MammographyLinkedViewProvider;

import java.awt.Cursor;
import java.util.EventObject;

import javax.swing.ImageIcon;

public class ZoomSynchronizationTool extends SynchronizedTool {

    private static final ImageIcon zoomIcon = IconLoader.loadIcon("zoomLink_24.png");
    private static final String zoomText = "Zoom all related images";

    private static final ImageIcon zoomSelectedIcon = IconLoader.loadIcon("zoom.png");
    private static final String zoomSelectedText = "Zoom selected image";
    /**
     * Public so other classes can share the plain zoom cursor; super receives it together with its
     * linked variant.
     */
    public static final Cursor ZOOM_CURSOR = ViewerCursors.ZOOM_CURSOR;

    public ZoomSynchronizationTool(ViewingFrame frame) {

        //@formatter:off
        super(frame,
              ImageZoomEvent.class,
              new MammographyLinkedViewProvider(),
              true,
              ZOOM_CURSOR,
              ViewerCursors.LINKED_ZOOM_CURSOR,
              MenuTypes.ZOOM_TOOL,
              zoomText,
              zoomIcon,
              zoomSelectedText,
              zoomSelectedIcon);
        //@formatter:on
    }

    @Override
    protected boolean isToolEnabled(ModalityLayoutStore2 layout) {
        return layout.isLinkedZoom();
    }

    @Override
    protected void setToolEnabled(ModalityLayoutStore2 layout, boolean enabled) {
        layout.setLinkedZoom(enabled);
    }

    protected ImageViewAction createSynchronizer(ImageZoomEvent event) {
        // The factor and center are copied from the event unchanged.
        return new ImageZoomAction(event.getImageView(), event.getFactor(), event.getCenter());
    }

    @Override
    @SuppressWarnings("unchecked")
    protected ImageViewAction createLinkedViewHandler(EventObject eventObj) {
        // The cast relies on the event matching the ImageZoomEvent class given to super.
        return createSynchronizer((ImageZoomEvent)eventObj);
    }
}
