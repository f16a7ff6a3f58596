/*
 * Makes a single thumbnail draggable. It wraps the holder in a SeriesDraggableComponent and pairs
 * it with a ThumbnailDragSpecification built from the series loader and popup positioner. It then
 * registers both with DragSupport and gives the panel the drag-and-drop cursor.
 */
package com.syrobex.viewer.thumbnails;

import MelvaVo.ViewerCursors;

import Viewer.MouseHandler.ImageViewDataFlavors;

import com.syrobex.lib.guiutilities.dnd.DragSupport;
import com.syrobex.lib.guiutilities.dnd.DraggableComponent;
import com.syrobex.viewer.thumbnails.provider.LoadStarter;

import java.awt.datatransfer.DataFlavor;

public class SeriesDragSupport {

    /**
     * Flavor for series drags, taken from the viewer's persistent-image flavor.
     */
    static final DataFlavor SERIES_FLAVOR = ImageViewDataFlavors.persistentImageFlavor;

    public static void enableSeriesDrag(ThumbnailHolder thumbnail, LoadStarter series, PopupPositioner popup) {
        ThumbnailDragSpecification dragSupport = new ThumbnailDragSpecification(thumbnail, series, popup);
        DragSupport.enableDragSupport(createDraggable(thumbnail), dragSupport);
        thumbnail.getComponent().setCursor(ViewerCursors.DRAG_AND_DROP_CURSOR);
    }

    private static DraggableComponent createDraggable(ThumbnailHolder thumbnail) {
        return new SeriesDraggableComponent(thumbnail);
    }

}
