package Viewer.Feature;

/**
 * Extenders check the category before adding buttons to the given toolbar.
 */
public enum FrameExtender$ToolBarCategory
{
    MOUSE_MODE,
    MOUSE_MODE_STACKING_WL,
    EDITORS,
    MARKUP,
    CROSS_REFERENCE,
    STACKING,
    VIEW3D,
    LAYOUT,
    OVERLAY,
    MANIPULATION,
    PACS,
    RIS,
    PACS_SEARCH,
    INVERT_BUTTON
}
