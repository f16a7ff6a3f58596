/*
 * Drag specification for a whole study strip. It accepts gestures through DragGestureFilter and
 * reports drag start and end to StudyDragListener. It shows the copy-drop cursor and wraps the
 * dragged model in a transferable under the study flavor. Drag animation is on, and the drag image
 * location is left unadjusted.
 */
package com.syrobex.viewer.thumbnails;

import GuiUtilities.Util.TransferableObject;

import com.syrobex.lib.guiutilities.dnd.DragGestureValidator;
import com.syrobex.lib.guiutilities.dnd.DragSupportListener;
import com.syrobex.lib.guiutilities.dnd.DragSupportSpecification;
import com.syrobex.lib.guiutilities.dnd.DraggableComponent;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DragSource;

class StudyDragSpecification implements DragSupportSpecification {

    /**
     * Positions the popup shown during a drag; StudyDragListener reads it through this field.
     */
    final PopupPositioner controller;
    final SeriesThumbnailPanel thumbnail;

    public StudyDragSpecification(SeriesThumbnailPanel thumbnail, PopupPositioner manager) {
        this.thumbnail = thumbnail;
        this.controller = manager;
    }

    @Override
    public Cursor getValidDropCursor() {
        return DragSource.DefaultCopyDrop;
    }

    @Override
    public Transferable getTransferHandler(DraggableComponent draggedComponent, Point dragOrigin) {
        // The model must be an ItemList, which is what StudyDraggableComponent.getModel returns.
        ItemList item = (ItemList) draggedComponent.getModel();
        return new TransferableObject(item, ThumbnailDragSupport.STUDY_FLAVOR);
    }

    @Override
    public DragGestureValidator getDragGestureValidator() {
        // A new validator and a new listener are created on each call, and both point back to this
        // specification.
        return new DragGestureFilter(this);
    }

    @Override
    public DragSupportListener getDragSupportListener() {
        return new StudyDragListener(this);
    }

    @Override
    public boolean isDragAnimationEnabled() {
        return true;
    }

    @Override
    public boolean adjustDragImageLocation() {
        return false;
    }

}
