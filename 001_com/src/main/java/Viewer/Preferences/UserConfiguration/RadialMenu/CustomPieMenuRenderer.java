/*
 * Extends the default pie renderer to find and draw drop targets. locateDrop maps a point to a
 * DropLocation holding a slice, an index and a type. renderWithDrop stores the pending drop before
 * delegating to render. The icon and slice-highlight overrides read that stored drop to grey the
 * target's icon and to draw a marker before, on or after the slice.
 */
package Viewer.Preferences.UserConfiguration.RadialMenu;

import GuiUtilities.Util.RadialMenu.DefaultPieMenuRenderer;
import GuiUtilities.Util.RadialMenu.PieMenuElement;
import GuiUtilities.Util.RadialMenu.PieMenuSelection;
import GuiUtilities.Util.RadialMenu.PieMenuSlice;

import com.syrobex.lib.guiutilities.resolutionmanager.ScaleFactor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Point;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.UIManager;

public class CustomPieMenuRenderer extends DefaultPieMenuRenderer {
    /**
     * Shared no-target value with a null slice and index -1. Callers compare against it with ==.
     */
    static final DropLocation noDrop = new DropLocation(null, -1, CustomPieMenuRenderer.DropType.NONE);

    private DropLocation currentDrop = noDrop;

    public CustomPieMenuRenderer(ScaleFactor scaleFactor) {
        super(scaleFactor);
    }

    /**
     * Call this instead of render, so that currentDrop matches the drop being painted.
     */
    public void renderWithDrop(Component component, Graphics2D g2, PieMenuSelection selection, DropLocation currentDrop) {
        this.currentDrop = currentDrop;
        super.render(component, g2, selection);
    }

    @Override
    public PieMenuSelection selectionAtPoint(Point mouseEventPoint) {
        PieMenuSelection selection = super.selectionAtPoint(mouseEventPoint);
        if (selection.equals(PieMenuSelection.CLOSE_SELECTED)) {
            return PieMenuSelection.NO_SELECTION;
        }
        return selection;
    }

    /**
     * Anchors the tooltip on the slice for SWAP and REPLACE, and at the pointer for every other
     * type, including noDrop.
     */
    Point tooltipLocationFor(DropLocation dropLocation, Point point) {
        if (DropType.SWAP == dropLocation.getType() || DropType.REPLACE == dropLocation.getType()) {
            return computeTooltipLocation(dropLocation.getSlice());
        }
        return point;
    }

    /**
     * An empty menu accepts an ADD anywhere, with no slice and index -1. Otherwise a point outside
     * the slices gives noDrop, and the dragging flag picks move types instead of insert types.
     */
    DropLocation locateDrop(Point point, boolean isDragging) {
        if (getSlices().isEmpty()) {
            return new DropLocation(null, -1, DropType.ADD);
        }

        if (selectionAtPoint(point) == PieMenuSelection.NO_SELECTION) {
            return noDrop;
        }

        List<PieMenuSlice> slices = getSlices();

        for (int i = 0; i < slices.size(); i++) {
            PieMenuSlice slice = slices.get(i);

            // The slice is split into quarters: the first one drops before, the middle two on, the last one after
            double drawSize = slice.getSliceAngleExtent() / 4d;
            double arcStart = slice.getSliceStartAngle();

            // For a 90 degree slice starting at 0, before covers 0 to 22.5, on covers 22.5 to
            // 67.5, and after covers 67.5 to 90.
            if (getShape().middleArcContains(point.x, point.y, arcStart, drawSize)) {
                if (isDragging) {
                    return new DropLocation(slice, i, DropType.MOVE_BEFORE);
                }
                return new DropLocation(slice, i, DropType.INSERT_BEFORE);
            }

            if (getShape().middleArcContains(point.x, point.y, arcStart + drawSize, drawSize * 2)) {
                if (isDragging) {
                    return new DropLocation(slice, i, DropType.SWAP);
                }
                return new DropLocation(slice, i, DropType.REPLACE);
            }

            if (getShape().middleArcContains(point.x, point.y, arcStart + 3 * drawSize, drawSize)) {
                if (isDragging) {
                    return new DropLocation(slice, i, DropType.MOVE_AFTER);
                }
                return new DropLocation(slice, i, DropType.INSERT_AFTER);
            }
        }
        return noDrop;
    }

    @Override
    protected ImageIcon getElementIcon(PieMenuElement item) {
        // Greys the icon of the slice being replaced or swapped, using the look and feel's
        // disabled icon.
        ImageIcon baseIcon =  super.getElementIcon(item);
        if ((currentDrop.getType() == DropType.REPLACE || currentDrop.getType() == DropType.SWAP)
                && currentDrop.getSlice().getElement().equals(item)) {
            return (ImageIcon)UIManager.getLookAndFeel().getDisabledIcon(null, baseIcon);
        }
        return baseIcon;
    }

    @Override
    protected void renderSelectedMenuItemPieSlice(Graphics2D g, PieMenuSlice piePart, Color modifiedColor) {
        if (currentDrop != noDrop && currentDrop.getType() != DropType.ADD) {
            // Sixths here: for a 60 degree slice starting at 0, before spans -10 to 10 across the
            // previous slice's boundary, after spans 50 to 70, and replace or swap fills 0 to 60.
            double drawSize = piePart.getSliceAngleExtent() / 6d;

            double arcStart;
            double arcSize;
            Color fillColor;

            switch (currentDrop.getType()) {
                case INSERT_BEFORE:
                case MOVE_BEFORE:
                    arcStart = piePart.getSliceStartAngle() - drawSize;
                    arcSize = drawSize * 2;
                    fillColor = modifiedColor.brighter().brighter();
                    break;
                case REPLACE:
                case SWAP:
                    arcStart = piePart.getSliceStartAngle();
                    arcSize = piePart.getSliceAngleExtent();
                    fillColor = modifiedColor;
                    break;
                case INSERT_AFTER:
                case MOVE_AFTER:
                    arcStart = piePart.getSliceStartAngle() + 5 * drawSize;
                    arcSize = drawSize * 2;
                    fillColor = modifiedColor.brighter().brighter();
                    break;
                default:
                    throw new IllegalStateException("Unknown drop type " + currentDrop.getType());
            }
            getShape().drawBigArc(g, fillColor, arcStart, arcSize, true);
        }
        else {
            super.renderSelectedMenuItemPieSlice(g, piePart, modifiedColor);
        }
    }

    /**
     * The kind of drop. Each label becomes the DropFeedback text. Insert, replace and add come
     * from new tools; move and swap come from dragging existing ones.
     */
    enum DropType {
        NONE (""),
        ADD("Add the new tool"),
        INSERT_BEFORE("Insert the new tool"),
        INSERT_AFTER("Insert the new tool"),
        REPLACE("Replace by the new tool"),
        SWAP("Swap the tools"),
        MOVE_BEFORE("Move the tool"),
        MOVE_AFTER("Move the tool");

        private final String label;

        DropType(String label) {
            this.label = label;
        }

        public String getLabel() {
            return label;
        }
    }
}
