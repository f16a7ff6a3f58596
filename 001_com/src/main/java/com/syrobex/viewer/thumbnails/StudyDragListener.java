/*
 * Shows the drag popup when a study drag starts and hides it when the drag ends, logging both
 * events with the study's accession number.
 */
package com.syrobex.viewer.thumbnails;

import com.syrobex.lib.guiutilities.dnd.DragSupportListener;
import com.syrobex.lib.logging.DebugUtilities;

import java.awt.Component;
import java.awt.Point;

import javax.swing.JComponent;

class StudyDragListener implements DragSupportListener {

    final StudyDragSpecification owner;

    StudyDragListener(StudyDragSpecification owner) {
        this.owner = owner;
    }

    @Override
    public void dragStarted(Point dragOrigin) {
        DebugUtilities.printTrace("Drag started for study " + owner.thumbnail.getContext().getAccessionNumber());
        // The toolbar is chosen when it contains the drag origin, otherwise the header; the origin
        // is tested in the toolbar's own coordinate space.
        JComponent container = owner.thumbnail.getToolbar().contains(dragOrigin)
                ? owner.thumbnail.getToolbar() : owner.thumbnail.getHeader();
        owner.controller.show(toScreenPoint(dragOrigin, container), container);
    }

    /**
     * Adds the component's screen location to the point, so origin (10,5) on a component at
     * (200,300) gives (210,305); the component must be showing on screen for getLocationOnScreen
     * to work.
     */
    private Point toScreenPoint(Point dragOrigin, Component component) {
        Point origin = component.getLocationOnScreen();
        return new Point(dragOrigin.x + origin.x, dragOrigin.y + origin.y);
    }

    @Override
    public void dragEnded() {
        DebugUtilities.printTrace("Drag ended for study " + owner.thumbnail.getContext().getAccessionNumber());
        owner.controller.hide();
    }

}
