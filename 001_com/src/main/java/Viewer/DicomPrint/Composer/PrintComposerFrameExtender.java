/*
 * Adds the DICOM print composer's actions to a frame's File and Edit menus, its PACS and layout
 * toolbars, a Ctrl+P key binding and a context toolbar. The constructor stores the frame and runs
 * initActions, which creates the actions, subscribes to printer configuration changes and hands
 * the settings action to the frame as its view toggle. Whenever the current printer configuration
 * changes, or the feature is enabled or disabled, updateEnabledState switches the layout,
 * orientation and film size controls according to what that configuration supports. Orientation
 * buttons, both on the toolbar and in the context menu, are bound to the working protocol's film
 * orientation attribute.
 */
package Viewer.DicomPrint.Composer;

import GuiUtilities.DataModels.DataModelComponentFactory;
import GuiUtilities.Util.ActionGroup;
import GuiUtilities.Util.MenuType;
import GuiUtilities.Util.MinimalMenuInterface;

import MelvaVo.ToggleToolBarButton;
import MelvaVo.ToolBarDropDownButton;
import MelvaVo.IconLoader;
import MelvaVo.KeyHandler;

import Viewer.Feature.ActionFeature;
import Viewer.Feature.FrameExtender.ToolBarCategory;
import Viewer.Feature.MenuTypes;
import Viewer.Gui.ViewingArea.ViewportContextMenu;

import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.datamodels.dicom.print.PrinterConfiguration;
import com.syrobex.lib.guiutilities.actions.ActionBuilder;
import com.syrobex.lib.guiutilities.actions.ActionHandler;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;

public class PrintComposerFrameExtender extends ActionFeature {
    /**
     * Returned by getKeyLabel as this feature's key label.
     */
    static final String PRINT_IMAGES_COMMAND = "PRINT-IMAGES";
    /**
     * These command strings are passed to ActionBuilder together with the shared action handler.
     */
    static final String REMOVE_SELECTED_TAB_COMMAND = "REMOVE-SELECTED-TAB";
    static final String SHOW_SETTINGS_COMMAND = "SHOW-SETTINGS";
    static final String SHOW_PRINTER_EDITOR_COMMAND = "SHOW-PRINTER-EDITOR";
    private final String removeSelectedFilmText = "Remove Selected Film";

    /**
     * Frame whose state, model and working protocol every control here reads; it must be set
     * before initActions runs.
     */
    PrintComposerFrame frame;
    /**
     * One handler shared by every action built with getActionHandler and by the Ctrl+P key
     * listener.
     */
    PrintComposerActionHandler actionHandler = new PrintComposerActionHandler();
    private KeyListener keyListener = new PrintComposerKeyListener(this);
    Action printerEditorAction;
    Action settingsAction;
    Action removeSelectedAction;
    Action imageLayoutAction;
    private Action protocolDropDownAction;
    private Action filmSizeDropDownAction;
    Action portraitAction;
    Action landscapeAction;

    private ProtocolPopupMenuProvider protocolPopupMenuProvider;
    private FilmSizePopupMenuProvider filmSizePopupMenuProvider;

    public PrintComposerFrameExtender(PrintComposerFrame frame) {
        super(frame.getSession());
        this.frame = frame;
        // Runs after the frame is assigned, because registering the listener and setting the view
        // toggle both go through it.
        initActions();
    }

    @Override
    protected void initActions() {
        super.initActions();
        createActions();
        // Registered only after createActions, since its callback calls updateEnabledState, which
        // dereferences the layout, orientation and film size actions.
        addPrinterConfigurationListener();
        // The settings action is the frame's view toggle; the layout toolbar also shows it as a
        // toggle button.
        frame.setViewToggleAction(settingsAction);
    }

    private void addPrinterConfigurationListener() {
        frame.getFrameState().getModel().addPropertyChangeListener(PrintComposerModel.CurrentPrinterConfiguration, new CurrentPrinterConfigurationListener(this));
    }

    private void createActions() {
        // Of the actions created here, only this one also follows setEnabled directly.
        removeSelectedAction = ActionBuilder.createMenuItemAndToolBarAction(REMOVE_SELECTED_TAB_COMMAND, "", removeSelectedFilmText,
                getRemoveSelectedIcon(), null, null, false, getActionHandler());

        settingsAction = ActionBuilder.createMenuItemAndToolBarAction(SHOW_SETTINGS_COMMAND, "", "Film Print Protocol Settings...",
                IconLoader.loadIcon("print-protocol-editor.png"), null, null, false, getActionHandler());

        // Menu-only action: it appears in the File menu and the context toolbar but on no toolbar.
        printerEditorAction = ActionBuilder.createMenuItemAction(SHOW_PRINTER_EDITOR_COMMAND, "Film Printer Settings...",
        		IconLoader.loadIcon("choose-dicom-printer.png"), null, null, null, getActionHandler());

        imageLayoutAction = ActionBuilder.createMenuItemAndToolBarAction("IMAGE-LAYOUT","", "Select how to lay out images in the film",
        		IconLoader.loadIcon("series-layout.png"), null, null, false, getActionHandler());

        // The drop-down actions get no handler; the choices come from the popup menus that the
        // provider objects return.
        protocolDropDownAction = ActionBuilder.createToolBarDropDownAction("Choose Protocol",
                IconLoader.loadIcon("choose-print-protocol.png"));
        protocolPopupMenuProvider = new ProtocolPopupMenuProvider(this);

        filmSizeDropDownAction = ActionBuilder.createToolBarDropDownAction("Choose Film Size",
                IconLoader.loadIcon("choose-film-size.png"));
        filmSizePopupMenuProvider = new FilmSizePopupMenuProvider(this);

        createOrientationActions();
    }

    /**
     * Each call builds a new button whose popup is fetched from the frame state at that moment,
     * one button per toolbar build.
     */
    private JComponent createDefaultAction() {
        return new ToolBarDropDownButton(protocolDropDownAction, protocolPopupMenuProvider.getPopupMenu(), getSession().getPreferences());
    }

    private JComponent createFilmSizeDropDown() {
        return new ToolBarDropDownButton(filmSizeDropDownAction, filmSizePopupMenuProvider.getPopupMenu(), getSession().getPreferences());
    }

    private void createOrientationActions() {
        // Both orientation actions carry the same command string; their selected state comes from
        // the binding made in bindOrientationButtons.
        portraitAction = ActionBuilder.createMenuItemAndToolBarAction("not used","", "Film Orientation Portrait",
                IconLoader.loadIcon("film-orientation-portrait.png"), null, null, false, getActionHandler());
        landscapeAction = ActionBuilder.createMenuItemAndToolBarAction("not used","", "Film Orientation Landscape",
                IconLoader.loadIcon("film-orientation-landscape.png"), null, null, false, getActionHandler());

        final ActionGroup group = new ActionGroup();
        group.add(portraitAction);
        group.add(landscapeAction);
    }

    /**
     * Ties each button to the working protocol's FilmOrientation attribute with the value it
     * stands for, "PORTRAIT" or "LANDSCAPE"; callers invoke it once for each toolbar or context
     * menu they build.
     */
    void bindOrientationButtons(final AbstractButton portraitButton, final AbstractButton landscapeButton) {
        final PrintComposerFrameState state = frame.getFrameState();

        final DataModelComponentFactory factory = new DataModelComponentFactory();
        factory.bindButton(portraitButton, state.getWorkingProtocol(), DicomAttribute.FilmOrientation, "PORTRAIT");
        factory.bindButton(landscapeButton, state.getWorkingProtocol(), DicomAttribute.FilmOrientation, "LANDSCAPE");
    }

    @Override
    public void setEnabled(boolean active) {
        super.setEnabled(active);
        // removeSelectedAction follows active directly, while the layout, orientation and film
        // size actions are then recomputed from the printer configuration alone, so disabling the
        // feature does not turn those off.
        removeSelectedAction.setEnabled(active);
        updateEnabledState();
    }

    @Override
    public boolean addMenuItems(MenuType type, MinimalMenuInterface menu) {
        // Returns true only for the two menu types it fills, File and Edit, and false for any
        // other type to show that nothing was added.
        if (type == MenuTypes.FILE) {
            // secondaryAction, tertiaryAction and quaternaryAction are inherited from
            // ActionFeature.
            menu.add(createMenuItem(secondaryAction));
            menu.add(createMenuItem(printerEditorAction));
            menu.add(createMenuItem(settingsAction));
            menu.addSeparator();
            return true;
        }

        if (type == MenuTypes.EDIT) {
            menu.add(createMenuItem(tertiaryAction));
            menu.add(createMenuItem(removeSelectedAction));
            menu.add(createMenuItem(quaternaryAction));
            return true;
        }

        return false;
    }

    @Override
    public boolean addToolBarItems(ToolBarCategory category, JToolBar toolBar) {
        // PACS toolbar: the inherited primary action, then the inherited tertiary action,
        // remove-selected and the inherited quaternary action, set between separators.
        if (category == ToolBarCategory.PACS) {
            toolBar.add(createToolBarButton(primaryAction));
            toolBar.addSeparator();
            toolBar.add(createToolBarButton(tertiaryAction));
            toolBar.add(createToolBarButton(removeSelectedAction));
            toolBar.add(createToolBarButton(quaternaryAction));
            toolBar.addSeparator();
            return true;
        }

        if (category == ToolBarCategory.LAYOUT) {
        	toolBar.add(createToolBarButton(imageLayoutAction));
            // The orientation toggles are bound before they are added; each toolbar build makes
            // fresh buttons and fresh bindings.
            final ToggleToolBarButton portraitItem = createToggleToolBarButton(portraitAction);
            final ToggleToolBarButton landscapeItem = createToggleToolBarButton(landscapeAction);
            bindOrientationButtons(portraitItem, landscapeItem);
            toolBar.add(portraitItem);
            toolBar.add(landscapeItem);
            // The film size and protocol drop-downs take their popups from the frame state at the
            // time the toolbar is built.
            toolBar.add(createFilmSizeDropDown());
            toolBar.add(createDefaultAction());
            toolBar.add(createToggleToolBarButton(settingsAction));
            return true;
        }

        return false;
    }

    /**
     * Reads the frame's current printer configuration, which must be non-null, and enables each
     * control only when that configuration offers the matching setting; for example, a
     * configuration with orientation settings but no film size settings enables portrait and
     * landscape and disables the film size drop-down. The protocol drop-down is never touched
     * here.
     */
    final void updateEnabledState() {
        final PrinterConfiguration config = frame.getFrameState().getPrinterConfiguration();

        final boolean hasImageLayoutSettings = config.hasImageLayoutSettings();
        imageLayoutAction.setEnabled(hasImageLayoutSettings);

        final boolean hasFilmOrientationSettings = config.hasFilmOrientationSettings();
        // Portrait and landscape are switched together, so either both are available or neither
        // is.
        portraitAction.setEnabled(hasFilmOrientationSettings);
        landscapeAction.setEnabled(hasFilmOrientationSettings);

        final boolean hasFilmSizeSettings = config.hasFilmImageSizeSettings();
        filmSizeDropDownAction.setEnabled(hasFilmSizeSettings);
    }

	/**
	 * Returns the shared field instance, so every ActionBuilder call above uses the same handler
	 * as the key listener.
	 */
	@Override
	protected ActionHandler getActionHandler() { return actionHandler; }

	@Override
	protected String  getMenuLabel() { return "REMOVE-ALL-KEY-IMAGES"; }

	@Override
	protected String  getToolTip() { return "Remove all Images"; }

	protected ImageIcon getRemoveSelectedIcon() { return IconLoader.loadIcon("del-film.png"); }

	@Override
	protected ImageIcon getIcon() { return IconLoader.loadIcon("del-all-films.png"); }

	@Override
	protected String  getPrimaryLabel() { return "REMOVE-KEY-IMAGE"; }

	@Override
	protected String  getDescription() { return "Remove Image"; }

	@Override
	protected ImageIcon getLargeIcon() { return IconLoader.loadIcon("del-image.png"); }

	@Override
	protected String  getKeyLabel() { return PRINT_IMAGES_COMMAND; }

	@Override
	protected String  getAltToolTip() { return "Print Images to Film"; }

	@Override
	protected String  getResourceKey() { return "send-to-dicom-printer.png"; }

	@Override
	public void configureKeyHandler(KeyHandler context) {
		// The bound listener checks the key event itself and prints only for P with exactly the
		// Ctrl modifier.
		context.bind(KeyStroke.getKeyStroke(KeyEvent.VK_P, InputEvent.CTRL_MASK), keyListener);
	}

	/**
	 * Each call returns a new context toolbar, which adds and binds its own items.
	 */
	ViewportContextMenu createPopupMenuControl() { return new PrintComposerPopupMenuControl(this); }
}
