package com.syrobex.lib.guiutilities.dnd;

import java.awt.Point;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;

/**
 * A component that can be dragged.
 */
public interface DraggableComponent {

    JComponent getComponent();

    /**
     * The model behind the dragged component, used by the drag and drop operation.
     * Components without an interesting model may return null.
     *
     * @return model
     */
    Object getModel();

    /**
     * Called with a location, which is presumably the drag origin; implementations are shown only
     * elsewhere.
     */
    BufferedImage getDragImage(Point location);
}
