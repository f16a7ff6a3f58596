package Viewer.Imaging.SliceDisplay.RenderableOverlay;

import java.awt.Color;

/**
 * Carries the description of overlay annotation text; its content, display color and placement
 *
 */
public class OverlayDescriptor {

    private final Color color;
    private final OverlayHint hint;
    private final String text;
    private final float scale;

    /**
     * Expresses the description of an annotation element
     *
     * @param text Text to be drawn
     * @param hint Placement hint for the text, relative to the image
     */
    public OverlayDescriptor(String text, OverlayHint hint) {
        // No color means the caller's default text color applies.
        this(text, null, hint);
    }

    /**
     * Expresses the description of an annotation element
     *
     * @param text  Text to be drawn
     * @param color Color to set the text to paint
     * @param hint  Placement hint for the text, relative to the image
     */
    public OverlayDescriptor(String text, Color color, OverlayHint hint) {
        // Defaults scale to 1, meaning normal size.
        this(text, color, hint, 1f);
    }

    /**
     * Expresses the description of an annotation element
     *
     * @param text  Text to be drawn
     * @param hint  Placement hint for the text, relative to the image
     * @param scale Scale this text should be drawn at
     */
    public OverlayDescriptor(String text, OverlayHint hint, float scale) {
        // Keeps the color null while setting a scale.
        this(text, null, hint, scale);
    }

    /**
     * Expresses the description of an annotation element
     *
     * @param text  Text to be drawn
     * @param color Color to set the text to paint
     * @param hint  Placement hint for the text, relative to the image
     * @param scale Scale this text should be drawn at
     */
    public OverlayDescriptor(String text, Color color, OverlayHint hint, float scale) {
        // Values are stored as given; null text or hint is not rejected here.
        this.text = text;
        this.color = color;
        this.hint = hint;
        this.scale = scale;
    }

    public String getText() {
        return text;
    }

    public Color getColor() {
        return color;
    }

    public OverlayHint getHint() {
        return hint;
    }

    public float getScale() {
        return scale;
    }
}
