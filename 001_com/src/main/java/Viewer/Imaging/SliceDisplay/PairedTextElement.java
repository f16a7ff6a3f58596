/*
 * Paints the two labels of one measurement's overlay line in a colour set by the measurement's
 * selection and emphasis state, and records the painted area in its display item. Its reported
 * size is the first label's width plus the gap, by the taller label's height.
 */
package Viewer.Imaging.SliceDisplay;

import Viewer.Imaging.MeasurementTools.DrawUtil;
import Viewer.Imaging.MeasurementTools.MeasurementTool;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Dimension2D;
import java.awt.geom.Rectangle2D;

final class PairedTextElement implements OverlayItem {
    private final double gap;
    private final TextItem firstLabel;
    private final TextItem secondLabel;
    private final SliceDisplayItem item;

    PairedTextElement(SliceDisplayItem item, double gap, String firstText, String secondText) {
        this.item = item;
        this.firstLabel = new TextItem(firstText);
        this.secondLabel = new TextItem(secondText);
        this.gap = gap;
    }

    @Override
    public void paint(Graphics2D graphics, Position position, double x, double y) {
        // Painting uses a copy of the graphics, so the colour change stays off the caller's
        // context; the copy is disposed at the end.
        Graphics2D copy = (Graphics2D) graphics.create();
        Color color = copy.getColor();
        if (item.getMeasurement().isSelected()) {
            color = MeasurementTool.getActiveColor();
        }
        // Emphasis comes after selection, so an emphasized selected measurement gets a lightened
        // active colour.
        if (item.getMeasurement().isEmphasized()) {
            color = DrawUtil.lighten(color, 75);
        }
        copy.setColor(color);
        Dimension2D size = getSize(copy);

        // A negative position puts the first label at x and right-aligns the second: a total width
        // of 120 with a second label 30 wide puts it at x + 90. Otherwise the second label goes at
        // x and the first at x + gap.
        if (position.getValue() < 0.0) {
            Dimension2D secondSize = secondLabel.getSize(copy);
            firstLabel.paint(copy, position, x, y);
            double width = secondSize.getWidth();
            secondLabel.paint(copy, position, x + (size.getWidth() - width), y);
        } else {
            secondLabel.paint(copy, position, x, y);
            firstLabel.paint(copy, position, x + gap, y);
        }
        // Each paint widens the item's bounds through addBounds, so the item keeps the union of
        // all its painted areas.
        item.addBounds(new Rectangle2D.Double(x, y, size.getWidth(), size.getHeight()));
        copy.dispose();
    }

    @Override
    public Dimension2D getSize(Graphics2D graphics) {
        Dimension2D firstSize = firstLabel.getSize(graphics);
        Dimension2D secondSize = secondLabel.getSize(graphics);
        return OverlayUtils.createSize(firstSize.getWidth() + gap, Math.max(firstSize.getHeight(), secondSize.getHeight()));
    }

    public String getSecondText() {
        return secondLabel.getText();
    }

    public String getFirstText() {
        return firstLabel.getText();
    }

    public SliceDisplayItem getItem() {
        return item;
    }
}
