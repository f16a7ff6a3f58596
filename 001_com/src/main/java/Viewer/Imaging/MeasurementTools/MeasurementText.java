/*
 * Text label owned by a measurement tool: it shows the user's lines, prefixed with the parent
 * tool's result text, and can be recoloured when painted. Copying and setting a result index are
 * refused, since the label exists only as part of its parent and takes its number from it.
 */
package Viewer.Imaging.MeasurementTools;

import MelvaVo.TextAnnotation;

import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Imaging.SliceDisplay.SliceDisplayContext;

import com.syrobex.lib.imaging.transform.Coordinate4D;
import com.syrobex.lib.rendering.renderableobject.RenderableText;

import java.awt.Color;
import java.awt.Graphics2D;

public class MeasurementText extends TextAnnotation {
    /**
     * Joins the parent's result text to the first line, so a result text of 3 and a line "Area"
     * display as "3) Area".
     */
    private static final String SEPARATOR = ") ";

    private final MeasurementTool parentTool;
    private boolean showPrefix = true;
    private Color textColor;

    public MeasurementText(MeasurementTool parentTool, Coordinate4D location) {
        super(location);
        this.parentTool = parentTool;
        // The label is highlighted from the start, in both constructors.
        setHighlighted(true);
    }

    public MeasurementText(MeasurementTool parentTool, MeasurementText textElement) {
        super(textElement.getAnchorPoint(), textElement.getLinesCopy());
        this.parentTool = parentTool;
        setHighlighted(true);
    }

    /**
     * A label cannot be copied on its own; MeasurementGraphic builds a new one through the copying
     * constructor instead.
     */
    @Override
    public MeasurementTool copy() {
        throw new UnsupportedOperationException();
    }

    @Override
    protected void setResultValue(int resultIndex) {
        throw new UnsupportedOperationException("MeasurementText uses the result index of its parent tool");
    }

    @Override
    public boolean isFilled() {
        return false;
    }

    @Override
    public String[] getLines() {
        if (isComplete())
            return getLinesCopy();

        if (!hasText())
            return new String[] { getParentLabel() };

        String[] lines = getLinesCopy();
        if (showPrefix) {
            lines[0] = getParentLabel() + SEPARATOR + lines[0];
        }

        return lines;

    }

    private String getParentLabel() {
        return parentTool.getResultText();
    }

    @Override
    protected void onViewUpdated(ImageView view, boolean isTemporaryAnnotation) {
        super.onViewUpdated(view, isTemporaryAnnotation);
    }

    @Override
    protected void onDeselect() {
        super.onDeselect();
    }

    @Override
    public void setLines(String[] lines) {
        // Input with no non-blank line is replaced by a single empty line, so the stored lines are
        // never an empty array.
        if (hasNonBlankLine(lines)) {
            super.setLines(lines);
        } else {
            super.setLines(new String[] { "" });
        }
    }

    public void setShowPrefix(boolean showPrefix) {
        this.showPrefix = showPrefix;
    }

    public void setTextColor(final Color inTextColor) {
        textColor = inTextColor;
    }

    @Override
    public RenderableLayer buildPainter(final Graphics2D g2d, final SliceDisplayContext screenContext) {
        final RenderableLayer layer = super.buildPainter(g2d, screenContext);

        // Recolouring assumes the first child of the superclass layer is the text renderable; a
        // shadow is added with it, and with no colour set the layer is returned as built.
        if (textColor != null) {
            final RenderableText textPanel = (RenderableText)layer.getChildren().get(0);
            textPanel.setColor(textColor);
            textPanel.setDrawShadow(true);
        }
        return layer;
    }
}
