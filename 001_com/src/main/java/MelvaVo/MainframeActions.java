/*
 * Builds and holds the main viewer frame's menu bar: a collapsible, bevel-bordered bar whose font
 * and icon sizes the resolution manager follows. The constructor runs initialize, which builds the
 * File, Print, View and Utilities menus here and the Image, annotation, Series and Help parts
 * through abstract or overridable hooks, then the subclass's additional menus. Most items wrap
 * actions the frame hands out by id through getOrCreateAction, and toggle actions are seeded from
 * the frame's roaming preferences before an item wraps them. setViewEnabled, updateFromPreferences
 * and the toolbar setters change items made during construction. A debug menu and memory helpers
 * serve diagnostics.
 */
package MelvaVo;

import GuiUtilities.Util.ActionGroup;
import GuiUtilities.Util.MenuType;
import GuiUtilities.Util.MinimalJMenuAdaptor;

import Viewer.Feature.MenuTypes;
import Viewer.Gui.Mainframe.BaseViewerFrame;
import Viewer.Handler.DiagnosticsHandler;
import Viewer.Handler.MultiMonitorUtilitiesHandler;
import Viewer.Handler.UserPreferencesEditorHandler;
import Viewer.KeyImage.TestKeyImagesActionHandler;
import Viewer.Preferences.RoamingPreferenceManager;
import Viewer.Util.Log;

import com.google.common.collect.Lists;
import com.syrobex.lib.guiutilities.actions.ActionBuilder;
import com.syrobex.lib.guiutilities.resolutionmanager.ResolutionManager;
import com.syrobex.lib.logging.DebugUtilities;

import java.awt.event.KeyEvent;
import java.text.MessageFormat;
import java.util.List;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JRadioButtonMenuItem;

public abstract class MainframeActions {
    /**
     * These labels are looked up once, when the class loads, so every frame built later shows the
     * strings of that moment.
     */
    private static final String printLabel = ViewerLocalization.getLocalizedString("MenuBar.Print.MenuItem.label");
    private static final String fileLabel = ViewerLocalization.getLocalizedString("MenuBar.File.MenuItem.Label");
    private static final String toolbarLocationLabel = ViewerLocalization.getLocalizedString("MenuBar.ToolbarLocation.MenuItem.Label");
    private static final String viewLabel = ViewerLocalization.getLocalizedString("MenuBar.View.MenuItem.Label");
    private static final String utilitiesLabel = ViewerLocalization.getLocalizedString("MenuBar.Utilities.MenuItem.Label");
    private static final String helpLabel = ViewerLocalization.getLocalizedString("MenuBar.Help.MenuItem.Label");
    /**
     * The action builder's small icon size, exposed for subclasses that build their own items.
     */
    public static final int smallIconSize = ActionBuilder.SMALL_ICON_SIZE;
    
    protected BaseViewerFrame frame;
    /**
     * The bar getMenuBar returns; isMenuBarVisible reads its collapsed field.
     */
    private final CollapsibleMenuBar menuBar;
    protected JMenu fileMenu;
    protected JMenu printMenu;
    protected ScalableMenuItem printViewingAreaItem;
    protected ScalableMenuItem printSelectedImageItem;
    protected ScalableMenuItem miscItem;
    protected JMenu viewMenu;
    protected ScalableMenuItem textOverlayItem;
    protected ActionCheckBoxMenuItem scaleRulerItem;
    protected ActionCheckBoxMenuItem toolbarToggleItem;
    protected ActionCheckBoxMenuItem statusBarToggleItem;
    protected ActionCheckBoxMenuItem toolbarDuplicationItem;
    protected ActionCheckBoxMenuItem statusBarDuplicationItem;
    protected JMenu toolbarLocationMenu;
    /**
     * Receives the four toolbar location actions in createViewItems.
     */
    protected final ActionGroup actionGroup = new ActionGroup();
    protected JRadioButtonMenuItem northItem;
    protected JRadioButtonMenuItem southItem;
    protected JRadioButtonMenuItem westItem;
    protected JRadioButtonMenuItem eastItem;
    private Action componentVisibilityAction;
    protected JMenu utilitiesMenu;
    protected ScalableMenuItem headerInfoItem;
    protected ToolsMenu toolbar;
    protected JMenu helpMenu;
    protected RoamingPreferenceManager preferences;

    protected MainframeActions(BaseViewerFrame frame) {
        this.frame = frame;
        // Cached before initialize because createViewItems reads it while seeding the toggle
        // actions.
        preferences = this.frame.getPreferences();
        menuBar = new CollapsibleMenuBar();
        menuBar.setBorder(BorderFactory.createRaisedBevelBorder());
        ResolutionManager.manageFontAndIconSize(this.menuBar);
        // The hooks called from here run inside this constructor, before a subclass's own field
        // initializers and constructor body, so overrides must not depend on subclass fields being
        // set.
        initialize();
    }

    private void initialize() {
        buildMenus();
        // Runs after every standard menu exists, so a subclass's extra menus may use any of them.
        buildAdditionalMenus();
    }

    /**
     * The order is fixed: the View menu's items must exist before applyEnabledState or
     * setToolbarMenuEnabled are called. The utilities menu must be built before that call too,
     * because it creates headerInfoItem, and after the annotation items, which it lists.
     */
    protected void buildMenus() {
        buildFileMenu();
        buildPrintMenu();
        buildViewMenu();
        buildImageMenu();
        buildAnnotationItems();
        buildUtilitiesMenu();
        buildSeriesMenu();
        buildHelpMenu();
    }

    protected static JMenu createMenu(String text, int mnemonic) {
        JMenu menu = new JMenu(text, true);
        menu.setRolloverEnabled(true);
        // Gives each top-level menu rollover highlighting and its keyboard mnemonic.
        menu.setMnemonic(mnemonic);
        return menu;
    }

    protected void addDebugMenu(JMenuBar menuBar) {
        // Without all log keys enabled, nothing is added to the given bar.
        if (!Log.isAllKeysEnabled()) {
            return;
        }
        JMenu debugMenu = createMenu("Debug", KeyEvent.VK_D);
        // This item and the next use separate UserPreferencesEditorHandler instances under
        // different command ids.
        debugMenu.add(new ScalableMenuItem("USER-PREFERENCES-XML", "Show User Preferences XML", IconLoader.loadIcon("document.png"), KeyEvent.VK_S, new UserPreferencesEditorHandler(this.frame)));
        debugMenu.add(new ScalableMenuItem("USER-PREFERENCES-EDITOR", "Show User Preferences Editor", IconLoader.loadIcon("document.png"), KeyEvent.VK_E, new UserPreferencesEditorHandler(this.frame)));
        debugMenu.add(new ScalableMenuItem("TC-TOOL", "Java Advanced Imaging Tile Cache Tool...", IconLoader.loadIcon("memory.png"), KeyEvent.VK_T, new DiagnosticsHandler()));
        debugMenu.add(new ScalableMenuItem("MULTI-MONITOR-UTIL-DIALOG", "Multi-Monitor Utilities...", IconLoader.loadIcon("1monitor.png"), KeyEvent.VK_M, new MultiMonitorUtilitiesHandler()));
        debugMenu.add(new ScalableMenuItem("MEMORY-STATUS", "Syrobex Memory Monitor...", IconLoader.loadIcon("memory.png"), KeyEvent.VK_M, new DiagnosticsHandler()));
        debugMenu.add(new ScalableMenuItem("Test KeyImageSeries", "Run KeyImageSeries test", IconLoader.loadIcon("memory.png"), KeyEvent.VK_K, new TestKeyImagesActionHandler(this.frame)));

        // The check box item takes its text and icon from the action's NAME and SMALL_ICON values
        // set below.
        Action frameRateAction = new ExecuteActionAction(this);
        frameRateAction.putValue(Action.ACTION_COMMAND_KEY, "Show Fovia Frame Rate");
        frameRateAction.putValue(Action.NAME, "Show Fovia Frame Rate");
        frameRateAction.putValue(Action.SMALL_ICON, IconLoader.loadIcon("film.png"));
        debugMenu.add(new ActionCheckBoxMenuItem(frameRateAction));

        Action mouseMotionAction = new OpenSecondaryAction(this);
        mouseMotionAction.putValue(Action.ACTION_COMMAND_KEY, "Auto circle mouse motion");
        mouseMotionAction.putValue(Action.NAME, "Auto circle mouse motion");
        mouseMotionAction.putValue(Action.SMALL_ICON, IconLoader.loadIcon("media-loop.png"));
        debugMenu.add(new ActionCheckBoxMenuItem(mouseMotionAction));


        // Each debug handler gets this object, through which it reaches the frame.
        RepaintStressHandler stressHandler = new RepaintStressHandler(this);
        debugMenu.add(new ScalableMenuItem("Redraw Viewing Area", "Redraw Viewing Area 100 times", IconLoader.loadIcon("memory.png"), KeyEvent.VK_D, stressHandler));

        LayoutCycleHandler layoutCycle = new LayoutCycleHandler(this);
        debugMenu.add(new ScalableMenuItem("Toggle Protocol Steps", "Toggle Protocol Steps 100 times", IconLoader.loadIcon("memory.png"), KeyEvent.VK_S, layoutCycle));

        DumpViewingAreaHandler dumpViewingAreas = new DumpViewingAreaHandler(this);
        debugMenu.add(new ScalableMenuItem("Dump ViewingArea", "Dump ViewingArea", IconLoader.loadIcon("memory.png"), KeyEvent.VK_S, dumpViewingAreas));

        DumpImageViewHandler dumpSeriesViews = new DumpImageViewHandler(this);
        debugMenu.add(new ScalableMenuItem("Dump SeriesView", "Dump SeriesView", IconLoader.loadIcon("memory.png"), KeyEvent.VK_S, dumpSeriesViews));

        TimingInstrumentHandler timingInstrumentHandler = new TimingInstrumentHandler(this);
        // These three items share one handler instance and differ only by the command ids ENABLE,
        // DISABLE and SHOW.
        debugMenu.add(new ScalableMenuItem("ENABLE", "Enable ImageView.draw() instrumentation", IconLoader.loadIcon("memory.png"), KeyEvent.VK_S, timingInstrumentHandler));
        debugMenu.add(new ScalableMenuItem("DISABLE", "Disable ImageView.draw() instrumentation", IconLoader.loadIcon("memory.png"), KeyEvent.VK_S, timingInstrumentHandler));
        debugMenu.add(new ScalableMenuItem("SHOW", "Show ImageView.draw() statistics", IconLoader.loadIcon("memory.png"), KeyEvent.VK_S, timingInstrumentHandler));

        PrintHandler printHandler = new PrintHandler(this);
        debugMenu.add(new ScalableMenuItem("Dump Series Reference Counts", "Dump Series Reference Counts", IconLoader.loadIcon("memory.png"), KeyEvent.VK_S, printHandler));


        // The parameter shadows the field here, so the menu goes on the bar the caller passed;
        // items added after this still appear, as the same menu object is on the bar.
        menuBar.add(debugMenu);
        // The label text is formatted once, when the menu is built.
        debugMenu.add(new OrientationToggleAction(this, getOrientationToggleLabel()));
        debugMenu.add(new LaunchTaskAction(this, "Force GC"));
        debugMenu.add(new OpencvMatDumpAction(this, "Dump Opencv Mat count"));
    }

    String getOrientationToggleLabel() {
        // Fills {0} with the orientation the frame's preferences hold at the time of the call.
        return MessageFormat.format("Toggle Orientation (currently {0})", frame.getPreferences().getOrientation());
    }

    protected void buildHelpMenu() {
        helpMenu = createMenu(helpLabel, KeyEvent.VK_H);
        // Extras go in first, so anything a subclass adds there sits above its regular help items.
        this.addHelpExtras();
        this.buildHelpMenuItems();
    }

    protected void addHelpExtras() {}

    protected abstract void buildAdditionalMenus();

    protected abstract void buildFileMenuItems();

    protected abstract void buildPrintMenuItems();

    protected abstract void buildUtilitiesMenuItems();

    protected abstract void buildHelpMenuItems();

    protected abstract void buildImageMenu();

    protected abstract void buildSeriesMenu();

    protected abstract void buildAnnotationItems();

    protected void populateViewMenu() {
        viewMenu.add(this.textOverlayItem);
        // Offers the View menu to the frame under VIEW_MENU_TOP at this point, just after the text
        // overlay item; the boolean answer is not used.
        this.isMenuAllowed(MenuTypes.VIEW_MENU_TOP, this.viewMenu);
        // Only a viewer's session holds the scroll-sync handler; the key image composer's
        // KeyImageSession has none, and its View menu goes without the item.
        if (this.frame.getStackingSession() instanceof Viewer.Session.PriorColourSession) {
            viewMenu.add(((Viewer.Session.PriorColourSession) this.frame.getStackingSession()).getScrollSyncHandler().getMenuItem());
        }
        viewMenu.add(this.scaleRulerItem);
        viewMenu.add(this.toolbarToggleItem);
        viewMenu.add(this.toolbarDuplicationItem);
        viewMenu.add(this.statusBarToggleItem);
        viewMenu.add(this.statusBarDuplicationItem);
        // This separator is always added; addSeparatorIfAllowed then offers the menu under
        // VIEW_MENU_BOTTOM and adds a second separator only when the frame accepts, so whatever it
        // places there is set off from the toolbar location submenu.
        viewMenu.addSeparator();
        this.addSeparatorIfAllowed();
        viewMenu.add(this.toolbarLocationMenu);
    }

    public void setViewEnabled(boolean enable) {
        this.applyEnabledState(enable);
        // Repaints the bar so the changed enabled states show at once.
        this.menuBar.repaint();
    }

    protected void applyEnabledState(boolean enable) {
        this.textOverlayItem.setEnabled(enable);
        this.scaleRulerItem.setEnabled(enable);
        this.headerInfoItem.setEnabled(enable);
        this.toolbar.setEnabled(enable);
        // The toolbar's items need both the enable flag and an available session: with enable true
        // and the session unavailable, the toolbar is enabled but its items are not.
        final boolean enableAnnotations = enable && this.frame.getStackingSession().isAvailable();
        this.toolbar.setItemsEnabled(enableAnnotations);
        frame.setExtenderVisibility(enable);
    }

    protected void buildUtilitiesMenu() {
        utilitiesMenu = createMenu(utilitiesLabel, KeyEvent.VK_U);
        // Created before the subclass items so buildUtilitiesMenuItems can place headerInfoItem,
        // and so it exists for applyEnabledState.
        createHeaderInfoItem();
        buildUtilitiesMenuItems();
    }

    protected void createHeaderInfoItem() {
        headerInfoItem = new ScalableMenuItem(frame.getOrCreateAction("HEADER-INFO"));
    }

    protected void buildViewMenu() {
        viewMenu = createMenu(viewLabel, KeyEvent.VK_V);
        this.createViewItems();
        // Populating needs the items createViewItems just made.
        this.populateViewMenu();
    }

    protected void createViewItems() {
        this.textOverlayItem = new ScalableMenuItem(this.frame.getOrCreateAction("TEXT-OVERLAY"));
        final Action scaleRulerToggle = this.frame.getOrCreateAction("SCALE-RULER-TOGGLE");
        // The selected state is set on the action before the check box wraps it, so the item
        // starts out matching the preference.
        scaleRulerToggle.putValue(Action.SELECTED_KEY, this.preferences.isScaleRulersEnabled());
        this.scaleRulerItem = new ActionCheckBoxMenuItem(scaleRulerToggle);
        Action toolbarToggle = this.frame.getOrCreateAction("TOOLBAR-TOGGLE");
        toolbarToggle.putValue(Action.SELECTED_KEY, this.preferences.isShowToolbar());
        this.toolbarToggleItem = new ActionCheckBoxMenuItem(toolbarToggle);
        // The same local is reused for each following toggle action; each item keeps the action it
        // was given.
        toolbarToggle = this.frame.getOrCreateAction("TOOLBAR-DUPLICATION");
        toolbarToggle.putValue(Action.SELECTED_KEY, this.preferences.isDuplicateToolbar());
        this.toolbarDuplicationItem = new ActionCheckBoxMenuItem(toolbarToggle);
        toolbarToggle = this.frame.getOrCreateAction("STATUSBAR-TOGGLE");
        toolbarToggle.putValue(Action.SELECTED_KEY, this.preferences.isShowStatusbar());
        this.statusBarToggleItem = new ActionCheckBoxMenuItem(toolbarToggle);
        toolbarToggle = this.frame.getOrCreateAction("STATUSBAR-DUPLICATION");
        toolbarToggle.putValue(Action.SELECTED_KEY, this.preferences.isDuplicateStatusbar());
        this.statusBarDuplicationItem = new ActionCheckBoxMenuItem(toolbarToggle);
        this.toolbarLocationMenu = new JMenu(toolbarLocationLabel, true);
        this.toolbarLocationMenu.setIcon(IconLoader.loadIcon("toolbar-16.png"));
        // The location submenu is only usable while the toolbar is shown; updateFromPreferences
        // and setToolbarMenuEnabled later keep it in step.
        this.toolbarLocationMenu.setEnabled(this.preferences.isShowToolbar());
        final Action northAction = this.frame.getOrCreateAction("TOOLBAR-NORTH");
        final Action southAction = this.frame.getOrCreateAction("TOOLBAR-SOUTH");
        final Action westAction = this.frame.getOrCreateAction("TOOLBAR-WEST");
        final Action eastAction = this.frame.getOrCreateAction("TOOLBAR-EAST");
        final String toolbarLocation = this.preferences.getToolbarLocation();
        // Exact, case-sensitive matches: a location other than the four names leaves all four
        // actions unselected, and a null location selects none rather than throwing.
        northAction.putValue(Action.SELECTED_KEY, "NORTH".equals(toolbarLocation));
        southAction.putValue(Action.SELECTED_KEY, "SOUTH".equals(toolbarLocation));
        westAction.putValue(Action.SELECTED_KEY, "WEST".equals(toolbarLocation));
        eastAction.putValue(Action.SELECTED_KEY, "EAST".equals(toolbarLocation));
        this.actionGroup.add(northAction);
        this.actionGroup.add(southAction);
        this.actionGroup.add(westAction);
        this.actionGroup.add(eastAction);
        this.northItem = new ScalableRadioButtonMenuItem(northAction);
        this.southItem = new ScalableRadioButtonMenuItem(southAction);
        this.westItem = new ScalableRadioButtonMenuItem(westAction);
        this.eastItem = new ScalableRadioButtonMenuItem(eastAction);
        this.toolbarLocationMenu.add(this.northItem);
        this.toolbarLocationMenu.add(this.southItem);
        this.toolbarLocationMenu.add(this.westItem);
        this.toolbarLocationMenu.add(this.eastItem);
        this.componentVisibilityAction = this.frame.getOrCreateAction("TOGGLE-COMPONENT-VISIBILITY");
    }

    
    //=============//
    //  FILE MENU  //
    //=============//

    
    protected void buildFileMenu() {
        fileMenu = createMenu(fileLabel, KeyEvent.VK_F);
        // As in the Help menu, extras come before the subclass's own File items.
        this.addFileExtras();
        buildFileMenuItems();
    }

    
    //==============//
    //  PRINT MENU  //
    //==============//

    
    protected void buildPrintMenu() {
        printMenu = createMenu(printLabel, KeyEvent.VK_N);
        // The two print items exist before buildPrintMenuItems, which places them.
        createPrintItems();
        buildPrintMenuItems();
    }

    protected void createPrintItems() {
        this.printSelectedImageItem = new ScalableMenuItem(this.frame.getOrCreateAction("PRINT-SELECTED-IMAGE"));
        this.printViewingAreaItem = new ScalableMenuItem(this.frame.getOrCreateAction("PRINT-VIEWING-AREA"));
    }

    protected void addFileExtras() {}

    public JMenuBar getMenuBar() {
        return this.menuBar;
    }

    public void setToolbarMenuEnabled(final boolean enabled) {
        // Toolbar duplication only makes sense with a toolbar, so it follows the location submenu.
        this.toolbarLocationMenu.setEnabled(enabled);
        this.toolbarDuplicationItem.setEnabled(enabled);
    }

    public void setStatusBarDuplicationEnabled(final boolean enabled) {
        this.statusBarDuplicationItem.setEnabled(enabled);
    }

    public void updateFromPreferences() {
        RoamingPreferenceManager pm = frame.getPreferences();
        // Unlike createViewItems, this calls equals on the stored value, so a null location throws
        // NullPointerException; an unknown one changes no radio item and keeps the current
        // selection.
        if (pm.getToolbarLocation().equals("NORTH")) {
            this.northItem.setSelected(true);
        } else if (pm.getToolbarLocation().equals("SOUTH")) {
            this.southItem.setSelected(true);
        } else if (pm.getToolbarLocation().equals("WEST")) {
            this.westItem.setSelected(true);
        } else if (pm.getToolbarLocation().equals("EAST")) {
            this.eastItem.setSelected(true);
        }
        this.toolbarToggleItem.setSelected(pm.isShowToolbar());
        // Same rule as in createViewItems: the location submenu is enabled only while the toolbar
        // is shown.
        this.toolbarLocationMenu.setEnabled(pm.isShowToolbar());
        this.statusBarToggleItem.setSelected(pm.isShowStatusbar());
    }

    protected final boolean isMenuAllowed(MenuType type, JMenu menu) {
        // Wraps the menu in a MinimalJMenuAdaptor and returns whatever frame.addMenu answers for
        // that menu type.
        return frame.addMenu(type, new MinimalJMenuAdaptor(menu));
    }

    protected final boolean isMenuAllowedForced(MenuType type, JMenu menu) {
        // Same as isMenuAllowed, but passes true as the extra third argument to frame.addMenu.
        return frame.addMenu(type, new MinimalJMenuAdaptor(menu), true);
    }

    protected final void addSeparatorIfAllowed() {
        if (isMenuAllowed(MenuTypes.VIEW_MENU_BOTTOM, this.viewMenu)) {
            this.viewMenu.addSeparator();
        }
    }

    public void setToolbarVisible(boolean visible) {
        // Changes only whether the toolbar's items are enabled; the toolbar's own enabled state
        // and visibility are left as they are.
        this.toolbar.setItemsEnabled(visible);
    }

    public void refreshMenuBar() {
        // Lays the bar out and paints it again; its collapsed state stays as it is (the frame
        // refreshes its menus after each zoom step and study load).
        this.menuBar.revalidate();
        this.menuBar.repaint();
    }

    public boolean isMenuBarVisible() {
        // The bar counts as visible exactly when it is not collapsed.
        return !menuBar.collapsed;
    }

    // Allocates memory until the heap runs out, then releases it and collects garbage.
    static void exhaustMemory() {
        // Holding every array in this list keeps them reachable, so none can be collected until
        // the list is cleared.
        List allocated = Lists.newArrayList();

        try {
            DebugUtilities.printTrace("Attempting to get an OutOfMemoryError.");
            while (true) {
                System.out.print(".");
                // Each pass allocates one 1024 by 1024 byte array, 1 MiB, and prints a dot; the
                // loop only ends by the error.
                allocated.add(new byte[1024 * 1024]);
            }
        } catch (OutOfMemoryError e) {
            System.out.println("OutOfMemoryError!");
        } finally {
            // The first collection runs while the arrays are still referenced; only the one after
            // clear can reclaim them.
            MainframeActions.runGarbageCollection();
            DebugUtilities.printTrace("Freeing memory.");
            allocated.clear();
            MainframeActions.runGarbageCollection();
            DebugUtilities.printTrace("Done. Your memory should be clean now.");
        }
    }

    private static void runGarbageCollection() {
        // System.gc is only a request to the JVM, so it is repeated fifteen times, printing a dot
        // for each call.
        final int GC_RUNS = 15;
        DebugUtilities.printTrace("Running the GC explicitly");
        for (int i = 0; i < GC_RUNS; ++i) {
            System.gc();
            System.out.print(".");
        }
        System.out.println();
    }
}
