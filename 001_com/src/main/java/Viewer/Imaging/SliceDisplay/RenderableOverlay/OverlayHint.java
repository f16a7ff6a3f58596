package Viewer.Imaging.SliceDisplay.RenderableOverlay;

/** 
 * Values used as suggestions for where to place an overlay element
 * 
 */
public enum OverlayHint {

    /**
     * Position for the top left row of text
     */
    OVERLAY_ROW_TOP_LEFT(0),
    /**
     * Position for the top right row of text
     */
    OVERLAY_ROW_TOP_RIGHT(1),
    /**
     * Position for the lower right row of text
     */
    OVERLAY_ROW_LOWER_RIGHT(2),
    /**
     * Position for the lower left row of text
     */
    OVERLAY_ROW_LOWER_LEFT(3);

    /**
     * Fixed index used for placement order; the order matches the declaration order.
     */
    private final int position;

    private OverlayHint(int position) {
        this.position = position;
    }

    /**
     * Retrieve the relative position represented by the placement.
     *
     * @return Relative position
     */
    public int getPosition() {
        return position;
    }
}
