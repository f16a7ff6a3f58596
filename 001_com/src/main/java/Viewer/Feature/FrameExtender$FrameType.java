package Viewer.Feature;

/**
 * Enumeration of the different types of frames.
 */
public enum FrameExtender$FrameType
{
    VIEWER,
    SEARCH,
    KEY_IMAGE_COMPOSER,
    TEACHING_CASE_EDITOR,
    PRINT_COMPOSER,
    TEACHING_FILE_VIEWER,
    TASK_MANAGER,
    SR_VIEWER,
    EXTENSION_WINDOW,
    PROTOCOL_MANAGER;


    public boolean isViewingFrame()
    {
        // Only the main viewer and extension windows count as frames that view images.
        return  (this == VIEWER || this == EXTENSION_WINDOW);
    }
}
