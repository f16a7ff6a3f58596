package com.syrobex.viewer.thumbnails;

import com.syrobex.lib.guiutilities.dnd.DragSupportListener;
import com.syrobex.lib.logging.DebugUtilities;

import java.awt.Component;
import java.awt.Point;

class ThumbnailDragHandler implements DragSupportListener {

    final ThumbnailDragSpecification specification;

    ThumbnailDragHandler(ThumbnailDragSpecification specification) {
        this.specification = specification;
    }

    @Override
    public void dragStarted(Point startPos) {
        // Logs, starts loading the dragged series, then shows the popup; the load is started first
        // so the series is on its way when it is dropped.
        DebugUtilities.printTrace("Drag started for thumbnail dataset " + specification.provider.getSeries());
        specification.dataSource.startLoad(specification.provider.getSeries());

        specification.controller.show(toScreenPoint(startPos, specification.provider.getComponent()),
                specification.provider.getComponent());
    }

    /**
     * Converts a point local to the drag component into screen coordinates, e.g. (5,8) on a
     * component at (100,200) gives (105,208).
     */
    private Point toScreenPoint(Point startPos, Component dragComponent) {
        // Requires the component to be showing on screen, or the AWT call throws.
        Point locationOnScreen = dragComponent.getLocationOnScreen();
        return new Point(startPos.x + locationOnScreen.x, startPos.y + locationOnScreen.y);
    }

    @Override
    public void dragEnded() {
        specification.controller.hide();
    }

}
