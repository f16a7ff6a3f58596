package GuiUtilities.Util;

/**
 * Names a menu that extenders may add items to. Each instance is its own menu type: types are
 * compared by identity, and subclasses hold them as constants.
 */
public abstract class MenuType {

    protected MenuType() {
    }
}
