/*
 * Makes a study strip draggable from two places, the header and the toolbar. Both share one
 * StudyDragSpecification, so the same popup and flavor apply whichever one is dragged.
 */
package com.syrobex.viewer.thumbnails;

import MelvaVo.ViewerCursors;

import Viewer.MouseHandler.ImageViewDataFlavors;

import com.syrobex.lib.guiutilities.dnd.DragSupport;
import com.syrobex.lib.guiutilities.dnd.DraggableComponent;

import java.awt.datatransfer.DataFlavor;

public class ThumbnailDragSupport {

    /**
     * Flavor under which study drags carry their ItemList.
     */
    static final DataFlavor STUDY_FLAVOR = ImageViewDataFlavors.thumbnailFlavor;

    public static void enableStudyDrag(SeriesThumbnailPanel thumbnail, PopupPositioner popup) {
        StudyDragSpecification dragSupport = new StudyDragSpecification(thumbnail, popup);
        // true registers the header as a drag source; the call with false below registers the
        // toolbar.
        DragSupport.enableDragSupport(createDraggable(thumbnail, true), dragSupport);
        thumbnail.getSidebar().setCursor(ViewerCursors.PAN_CURSOR);
        DragSupport.enableDragSupport(createDraggable(thumbnail, false), dragSupport);
        thumbnail.getFooter().setCursor(ViewerCursors.PAN_CURSOR);
    }

    private static DraggableComponent createDraggable(SeriesThumbnailPanel thumbnail, boolean isParent) {
        return new StudyDraggableComponent(isParent, thumbnail);
    }

}
