package GuiUtilities.Util;

/**
 * The screen, window and drawing helpers under the name some callers use; see GuiUtilities.
 */
public final class GuiUtilities_2 extends GuiUtilities {

    private GuiUtilities_2() {
    }
}
