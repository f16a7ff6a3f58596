package Viewer.Feature;

/**
 * Tells configureTabbedPane which dialog's tabs are being built.
 */
public enum FrameExtender$TabbedPaneContext
{
    /** The search frame pane. */
    SEARCH_FRAME,

    /** The header info dialog. */
    HEADER_INFO_DIALOG
}
