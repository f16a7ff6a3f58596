/*
 * Defines three overlay display modes as a type-safe enum; parse looks up a mode by its display
 * string through TypeSafeEnum.fromString and casts the result to this class.
 */
package Viewer.Preferences;

import com.syrobex.tools.lib.TypeSafeEnum;

public class OverlayDisplayMode extends TypeSafeEnum {

    public static OverlayDisplayMode DO_NOT_SHOW = new OverlayDisplayMode("Do not show");
    public static OverlayDisplayMode SHOW_IN_FRONT = new OverlayDisplayMode("Show in front");
    public static OverlayDisplayMode SHOW_BEHIND = new OverlayDisplayMode("Show behind");

    private OverlayDisplayMode(String value) {
        super(value);
    }

    public static OverlayDisplayMode parse(String value) {
        return (OverlayDisplayMode) TypeSafeEnum.fromString(OverlayDisplayMode.class, value);
    }
}
