/*
 * Drag source adapter for a study. The dragged component is either the header or the toolbar, the
 * drag image shows up to five of the study's thumbnails, and the model lists every thumbnail's
 * image id.
 */
package com.syrobex.viewer.thumbnails;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.guiutilities.dnd.DraggableComponent;
import com.syrobex.lib.imaging.series.PersistentImageId;

import java.util.List;
import java.awt.Point;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;

final class StudyDraggableComponent implements DraggableComponent {

    final boolean first;
    final SeriesThumbnailPanel thumbnail;

    StudyDraggableComponent(boolean first, SeriesThumbnailPanel thumbnail) {
        this.first = first;
        this.thumbnail = thumbnail;
    }

    @Override
    public JComponent getComponent() {
        // first set to true selects the header; false selects the toolbar.
        return first ? thumbnail.getHeader() : thumbnail.getToolbar();
    }

    @Override
    public BufferedImage getDragImage(Point dragOrigin) {
        return new DragImageBuilder(thumbnail.getAllThumbnails()).render();
    }

    @Override
    public Object getModel() {
        // Ids keep the order of getAllThumbnails, and every thumbnail is included even though the
        // drag image shows at most five.
        ImmutableList.Builder<PersistentImageId> images = ImmutableList.builder();
        for (ThumbnailHolder item : (List<ThumbnailHolder>) thumbnail.getAllThumbnails()) {
            images.add(item.getImageId());
        }
        return new ItemList(images.build());
    }

}
