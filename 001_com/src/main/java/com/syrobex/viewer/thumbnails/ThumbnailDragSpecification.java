/*
 * Configures drag and drop for thumbnails. A drag wraps the dragged component's model in a
 * transferable of the series flavor, and drops show the default copy cursor. Each call for a
 * gesture validator or a drag listener builds a new object that receives this specification, and
 * drag animation and drag image adjustment are both switched on.
 */
package com.syrobex.viewer.thumbnails;

import GuiUtilities.Util.TransferableObject;

import com.syrobex.lib.guiutilities.dnd.DragGestureValidator;
import com.syrobex.lib.guiutilities.dnd.DragSupportListener;
import com.syrobex.lib.guiutilities.dnd.DragSupportSpecification;
import com.syrobex.lib.guiutilities.dnd.DraggableComponent;
import com.syrobex.lib.imaging.series.PersistentImageId;
import com.syrobex.viewer.thumbnails.provider.LoadStarter;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DragSource;

class ThumbnailDragSpecification implements DragSupportSpecification {

    final LoadStarter dataSource;
    final ThumbnailHolder provider;
    final PopupPositioner controller;

    public ThumbnailDragSpecification(ThumbnailHolder provider, LoadStarter dataSource,
        PopupPositioner controller) {
        this.controller = controller;
        this.dataSource = dataSource;
        this.provider = provider;
    }

    @Override
    public Cursor getValidDropCursor() {
        return DragSource.DefaultCopyDrop;
    }

    @Override
    public Transferable getTransferHandler(DraggableComponent component, Point clickOffset) {
        // The cast requires every draggable component here to carry a PersistentImageId model; any
        // other model type throws ClassCastException before a transferable is built.
        PersistentImageId model = (PersistentImageId)component.getModel();
        return new TransferableObject(model, SeriesDragSupport.SERIES_FLAVOR);
    }

    @Override
    public DragGestureValidator getDragGestureValidator() {
        // A fresh validator is returned on every call, and so is the listener below, instead of
        // one shared instance.
        return new DragModifierValidator(this);
    }

    @Override
    public DragSupportListener getDragSupportListener() {
        return new ThumbnailDragHandler(this);
    }

    @Override
    public boolean isDragAnimationEnabled() {
        return true;
    }

    @Override
    public boolean adjustDragImageLocation() {
        return true;
    }
}
