package Viewer.Feature;

import GuiUtilities.Util.MenuType;

/**
 * FrameExtenders may add items to these menus.
 */
public class MenuTypes extends MenuType
{
    /**
     * Each constant is a separate instance and menus are matched by identity, so equal-looking
     * instances never match each other.
     */
    public static final MenuType MENU_TYPE_A = new MenuTypes();
    public static final MenuType MENU_TYPE_B = new MenuTypes();
    public static final MenuType MENU_TYPE_C = new MenuTypes();
    public static final MenuType MENU_TYPE_D = new MenuTypes();
    public static final MenuType MENU_TYPE_E = new MenuTypes();
    public static final MenuType MENU_TYPE_F = new MenuTypes();
    public static final MenuType MENU_TYPE_G = new MenuTypes();
    public static final MenuType MENU_TYPE_H = new MenuTypes();
    public static final MenuType MENU_TYPE_I = new MenuTypes();
    public static final MenuType MENU_TYPE_J = new MenuTypes();
    public static final MenuType MENU_TYPE_K = new MenuTypes();
    public static final MenuType MENU_TYPE_L = new MenuTypes();
    public static final MenuType MENU_TYPE_M = new MenuTypes();
    public static final MenuType MENU_TYPE_N = new MenuTypes();
    public static final MenuType MENU_TYPE_O = new MenuTypes();
    public static final MenuType MENU_TYPE_P = new MenuTypes();
    public static final MenuType MENU_TYPE_Q = new MenuTypes();
    public static final MenuType MENU_TYPE_R = new MenuTypes();
    public static final MenuType MENU_TYPE_S = new MenuTypes();
    public static final MenuType MENU_TYPE_T = new MenuTypes();
    public static final MenuType MENU_TYPE_U = new MenuTypes();
    public static final MenuType MENU_TYPE_V = new MenuTypes();
    public static final MenuType MENU_TYPE_W = new MenuTypes();
    public static final MenuType MENU_TYPE_X = new MenuTypes();
    public static final MenuType MENU_TYPE_Y = new MenuTypes();
    public static final MenuType MENU_TYPE_Z = new MenuTypes();
    public static final MenuType MENU_TYPE_AA = new MenuTypes();
    public static final MenuType MENU_TYPE_AB = new MenuTypes();
    public static final MenuType MENU_TYPE_AC = new MenuTypes();
    public static final MenuType MENU_TYPE_AD = new MenuTypes();
    public static final MenuType MENU_TYPE_AE = new MenuTypes();
    public static final MenuType MENU_TYPE_AF = new MenuTypes();
    public static final MenuType MENU_TYPE_AG = new MenuTypes();
    public static final MenuType MENU_TYPE_AH = new MenuTypes();
    /**
     * ActionFeature uses MENU_TYPE_A and MENU_TYPE_D; compare with these exact constants, not with
     * new instances.
     */
    public static final MenuType MENU_TYPE_AI = new MenuTypes();
}
