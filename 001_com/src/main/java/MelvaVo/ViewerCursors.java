package MelvaVo;

import java.awt.Cursor;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.net.URL;

/**
* This is the class that is used to get cursors for the viewer.
*/
public class ViewerCursors {
    /**
     * Loads a cursor from the cursor folder
     * @param cursorFileName the cursor file name
     * @param hotspot the cursor hotspot
     * @param displayName display name of the loaded cursor
     * @return the loaded cursor
     */
	private static Cursor loadCursor(String cursorFileName, Point hotspot, String displayName) {
		// A missing file leaves the URL null, which fails here instead of at first use, so each
		// file must be present under this resource folder.
		URL cursorImageUrl = ViewerCursors.class.getResource("/Viewer/Gui/Icons/" + cursorFileName);
		Image cursorImage = Toolkit.getDefaultToolkit().getImage(cursorImageUrl);
		// Runs while the class initializes, so any failure here makes every cursor in this class
		// unusable.
		return Toolkit.getDefaultToolkit().createCustomCursor(cursorImage, hotspot, displayName);
	}
	
	/**
	 * Hotspots are in image pixels; 16,16 is the center of a 32 by 32 image.
	 */
	private static final Point HOTSPOT_16 = new Point(16, 16);
    /**
     * Drawing cursors use this hotspot so the point that draws is offset from the image center.
     */
    private static final Point HOTSPOT_10 = new Point(10, 10);
    private static final Point HOTSPOT_14 = new Point(14, 14);
	
	/**
	 * Uses the centered 16,16 hotspot for cursors that act around a point instead of on a precise
	 * pixel.
	 */
	private static Cursor loadCursor(String cursorFileName, String displayName) {
		return loadCursor(cursorFileName, HOTSPOT_16, displayName);
	}
	
	/* the cursor used when zooming */
	public static final Cursor ZOOM_CURSOR = loadCursor("zoom_cursor32.png", "ZOOM");	
	
	/* the cursor used when zooming on linked series */
	public static final Cursor LINKED_ZOOM_CURSOR = loadCursor("zoom-cursor-linked.png", "LINKED-ZOOM");	
	
	/* the cursor used when changing window level */
	public static final Cursor WINDOW_LEVEL_CURSOR = loadCursor("windowlevel_cursor32.png", "WINDOW-LEVEL");
	
	/* the cursor used when changing window level on a linked series */
	public static final Cursor LINKED_WINDOW_LEVEL_CURSOR = loadCursor("windowlevel-cursor-linked.png", "LINKED-WINDOW-LEVEL");
	
	/* the cursor used when panning */
	public static final Cursor PAN_CURSOR = loadCursor("pan_cursor32.png", "PAN");
	
	/* the cursor used when panning linked series */
	public static final Cursor LINKED_PAN_CURSOR = loadCursor("pan-cursor-linked.png", "LINKED-PAN");
	
	/* the cursor used when stacking */
	public static final Cursor STACK_CURSOR = loadCursor("stack_cursor32.png", "STACK");
				
	/* the transparent cursor */
	public static final Cursor TRANSPARENT_CURSOR = loadCursor("null32.png", "transparent cursor");
	
	
	/* the cursor used when reshaping a graphic */
	public static final Cursor RESHAPE_CURSOR = loadCursor("reshape_cursor32.png", "reshape");
	
	/* 
	the cursor used during rotation
	*/
	public static final Cursor ROTATE_CURSOR = loadCursor("rotate_cursor32.png", "rotate");
	
	/* the cursor used during drag and drop */
	public static final Cursor DRAG_AND_DROP_CURSOR = loadCursor("drag-and-drop_cursor32.png", "DRAG-AND-DROP");
	
	/* the cursor used during drag and swap */
	public static final Cursor DRAG_AND_SWAP_CURSOR = loadCursor("drag-and-swap_cursor32.png", "DRAG-AND-SWAP");
	
	/* the plain cross cursor */
	public static final Cursor CROSS_CURSOR = loadCursor("cross_cursor32.png", "cross");
	
	/* the cursor used when drawing a linear line */
	public static final Cursor CROSS_LINEAR_CURSOR = loadCursor("cross_cursor_linear-line32.png", HOTSPOT_10,"cross linear");

	/* the cursor used when drawing in ellipse mode */
	public static final Cursor CROSS_ELLIPSE_CURSOR = loadCursor("cross_cursor_ellipse32.png", HOTSPOT_10,"cross ellipse");
	
	/* the cursor used when drawing in simple angle mode */
	public static final Cursor CROSS_SIMPLE_ANGLE_CURSOR = loadCursor("cross_cursor_simple-angle32.png", HOTSPOT_10,"cross simple angle");

	/* the cursor used when drawing in cobb angle mode */
	public static final Cursor CROSS_COBB_ANGLE_CURSOR = loadCursor("cross_cursor_cobb-angle32.png", HOTSPOT_10,"cross cobb angle");
	
	/* the cursor used when drawing in orthogonal mode */
	public static final Cursor CROSS_ORTHOGONAL_CURSOR = loadCursor("cross_cursor_orthogonal32.png", HOTSPOT_10,"cross orthogonal");
		
	/* the cursor used when drawing in roi mode */
	public static final Cursor CROSS_POLYGONAL_CURSOR = loadCursor("cross_cursor_polygonal32.png", HOTSPOT_10,"cross roi");
	
	/* the cursor used when drawing in volume mode */
	public static final Cursor CROSS_VOLUME_CURSOR = loadCursor("cross_cursor_volume32.png", HOTSPOT_10,"cross roi");
	
	/* the cursor used when drawing a simple text annotation */
	public static final Cursor SIMPLE_ANNOTATION_CURSOR = loadCursor("cross_cursor_simple-annotation32.png", HOTSPOT_10,"simple text annotation");

	/* the cursor used when drawing an arrow  text annotation */
	public static final Cursor ARROW_ANNOTATION_CURSOR = loadCursor("cross_cursor_arrow-annotation32.png", HOTSPOT_10,"arrow text annotation");

	/* the cursor used when drawing an ellipse  text annotation */
	public static final Cursor ELLIPSE_ANNOTATION_CURSOR = loadCursor("cross_cursor_ellipse-annotation32.png", HOTSPOT_10,"ellipse text annotation");
	
	/* the cursor used when drawing a series text annotation */
	public static final Cursor SERIES_ANNOTATION_CURSOR = loadCursor("cross_cursor_series_annotation32.png", HOTSPOT_10,"series text annotation");
	
	/* the magglass cursor */
	public static final Cursor MAG_GLASS_CURSOR= loadCursor("magGlassCursor.png","mag glass cursor");

	/* the cursor used for the spine labelling tool */
	public static final Cursor SPINE_CURSOR = loadCursor("cross_cursor_spine32.png", HOTSPOT_10, "spine labeling annotation");
	
	/* the cursor for the spine label only tool */
	public static final Cursor SPINE_LABEL_ONLY_CURSOR = loadCursor("cursor_spineLabelOnly32.png", HOTSPOT_14, "spine labeling annotation");

	/* a cursor made from an empty image */
	public static final Cursor BLANK_CURSOR = 
		Toolkit.getDefaultToolkit().createCustomCursor(Toolkit.getDefaultToolkit().createImage(new byte[0]), new Point(0, 0), "cursor");

	/**the cursor used to change the tilt.**/
	public static final Cursor TILT_CURSOR = loadCursor("tilt_cursor32.png", "Tilt cursor");
}
