package Viewer.MouseHandler;

/**
 * Enum for determining which image views may start a drag
 */
public enum ViewingAreaDragAndDropSourceListener$DragSourceType 
{
    /**
     * A drag may start from any image view, whether or not it holds a valid image
     */
	DRAG_ANYTHING,
	/**
	 * A drag is only started from an image view that holds a valid image
	 */
	REQUIRE_VALID_IMAGE
}
