package MelvaVo;

/**
 * The viewer's mouse cursors under the name the measurement tools and pie menus take them by;
 * they are those of {@link ViewerCursors}.
 */
public class CursorLibrary extends ViewerCursors {
}
