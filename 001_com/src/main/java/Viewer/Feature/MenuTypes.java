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

    /**
     * The menus as the extenders and menu bars name them; a short name and its _MENU form are
     * one menu. A name that stands for a menu the menu bars ask for under its MENU_TYPE_ name is
     * that same instance.
     */
    public static final MenuType ADVANCED_LAYOUT_MENU = new MenuTypes();
    public static final MenuType MINIMUM_TOOL_SET_MENU = new MenuTypes();
    public static final MenuType ANNOTATIONS_MENU = new MenuTypes();
    public static final MenuType BOOKMARKS = new MenuTypes();
    /** The Utilities menu's place before Error Messages, where the update check goes (MENU_TYPE_M). */
    public static final MenuType CHECK_FOR_UPDATE = MENU_TYPE_M;
    public static final MenuType COMPLETE_MENU = new MenuTypes();
    public static final MenuType CONTEXT_MENU = new MenuTypes();
    public static final MenuType DISPLAY_MENU = new MenuTypes();
    public static final MenuType EDIT_MENU = MENU_TYPE_D;
    public static final MenuType ESSENTIAL_PRIMARY_MENU = new MenuTypes();
    public static final MenuType ESSENTIAL_SECONDARY_MENU = new MenuTypes();
    /** The third-party viewer and RIS launchers' items go with the integrations (MENU_TYPE_AC). */
    public static final MenuType EXTERNAL_VIEWER = MENU_TYPE_AC;
    public static final MenuType FILE_MENU = MENU_TYPE_A;
    public static final MenuType FILE_MENU_PRIMARY = MENU_TYPE_A;
    public static final MenuType FILE_MENU_SECONDARY = new MenuTypes();
    public static final MenuType HELP = MENU_TYPE_N;
    public static final MenuType IMAGE_CONTEXT_MENU = new MenuTypes();
    public static final MenuType IMAGE_POPUP_MENU = new MenuTypes();
    public static final MenuType INTEGRATION_MENU = MENU_TYPE_AC;
    public static final MenuType KEY_IMAGE_MENU = MENU_TYPE_A;
    public static final MenuType LAUNCH_MENU = MENU_TYPE_AC;
    public static final MenuType LAYOUT_MENU = new MenuTypes();
    public static final MenuType LAYOUT_PROTOCOL_MENU = new MenuTypes();
    /** The Tools menu's markup place, after drag and swap, where the measurement tools go (MENU_TYPE_H). */
    public static final MenuType MAIN_MENU = MENU_TYPE_H;
    /** The Tools menu's mouse mode place, before Window/Level (MENU_TYPE_I), where the magnifier and 3D cursor go. */
    public static final MenuType MOUSE_MODE_MENU = MENU_TYPE_I;
    /** The popup's mouse mode place, before Window/Level (MINIMUM_TOOL_SET_MENU). */
    public static final MenuType MOUSE_MODE_POPUP_MENU = MINIMUM_TOOL_SET_MENU;
    public static final MenuType MPR_MENU = new MenuTypes();
    /** The Tools menu's place after the markup tools, before the linked stacking modes (MENU_TYPE_J), where series navigation goes. */
    public static final MenuType NAVIGATION = MENU_TYPE_J;
    public static final MenuType NEW_SESSION = MENU_TYPE_Y;
    /** The Utilities menu's place after the profile items, where the automatic login toggle goes (MENU_TYPE_AA). */
    public static final MenuType OPTIONS = MENU_TYPE_AA;
    public static final MenuType PAN_TOOL = new MenuTypes();
    public static final MenuType POPUP_MENU = new MenuTypes();
    public static final MenuType PRINT_MENU = MENU_TYPE_C;
    public static final MenuType REPORTS_MENU = MENU_TYPE_AE;
    public static final MenuType SYNC_MENU = new MenuTypes();
    public static final MenuType TEACHING_CASE_MENU = new MenuTypes();
    public static final MenuType TEACHING_MENU = new MenuTypes();
    public static final MenuType TEMPLATE_MENU = new MenuTypes();
    public static final MenuType TOOLBAR_MENU = new MenuTypes();
    /** The Tools menu's place before Reset (MENU_TYPE_G), which the popup's tool set asks too: DSA, key images, Quadrant Zoom. */
    public static final MenuType TOOLS_MENU = MENU_TYPE_G;
    public static final MenuType UTILITIES_MENU = MENU_TYPE_AB;
    public static final MenuType VIEWER_POPUP_MENU = new MenuTypes();
    public static final MenuType VIEWPORT_CONTEXT_MENU = new MenuTypes();
    public static final MenuType VIEW_MENU = new MenuTypes();
    public static final MenuType VIEW_MENU_BOTTOM = new MenuTypes();
    /** The View menu's place right after the text overlay item, where VIEW_MENU's items go. */
    public static final MenuType VIEW_MENU_TOP = VIEW_MENU;
    public static final MenuType WINDOW_MENU = new MenuTypes();
    public static final MenuType ZOOM_TOOL = new MenuTypes();
    public static final MenuType FILE = FILE_MENU;
    public static final MenuType EDIT = EDIT_MENU;
    public static final MenuType VIEW = VIEW_MENU;
    public static final MenuType TOOLS = TOOLS_MENU;
    public static final MenuType IMAGE_CONTEXT = IMAGE_CONTEXT_MENU;
}
