package GuiUtilities.Util;

/**
 * The screen, window and drawing helpers under the name some callers use; see GuiUtilities.
 */
public final class GuiUtilitiesHelper extends GuiUtilities {

    private GuiUtilitiesHelper() {
    }
}
