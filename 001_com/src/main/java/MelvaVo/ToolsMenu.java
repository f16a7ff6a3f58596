/*
 * Base Tools menu for a viewer frame: on construction it builds its items from the frame's named
 * actions and then adds them in a fixed order, and subclasses can add more through the protected
 * hooks. The stack-sorting entries (a stack item, one radio item per sort order and a reverse-sort
 * checkbox) are added only for secondary frames, and a popup listener keeps them in step with the
 * active view. The static SORT_ORDERS map ties action keys to sort modes and is shared with
 * SortHandler and SortMenuPopupListener; static factories build the sort items and handlers.
 */
package MelvaVo;

import GuiUtilities.Util.ActionGroup;
import GuiUtilities.Util.GuiUtilities;
import GuiUtilities.Util.MinimalJMenuAdaptor;

import Viewer.Feature.MenuTypes;
import Viewer.Gui.Mainframe.BaseViewerFrame;
import Viewer.Handler.AbstractActionHandler;
import Viewer.Imaging.Dataset.ImageSortMode;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.syrobex.lib.guiutilities.actions.ActionHandler;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.util.List;
import java.util.Map;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public abstract class ToolsMenu extends JMenu {

	private static final String TOOLS_LABEL = ViewerLocalization.getLocalizedString("ToolsMenu.Tools.MenuItem.Label");

	/**
	 * Insertion-ordered, so sort items and action registration follow this order: image number,
	 * image position, temporal position, image time.
	 */
	final static Map SORT_ORDERS = Maps.newLinkedHashMap();

	static {
		SORT_ORDERS.put("SORT-STACK-BY-IMAGE-NUMBER", ImageSortMode.IMAGE_NUMBER);
		SORT_ORDERS.put("SORT-STACK-BY-IMAGE-POSITION", ImageSortMode.IMAGE_POSITION);
		SORT_ORDERS.put("SORT-STACK-BY-TEMPORAL-POSITION", ImageSortMode.TEMPORAL_POSITION);
		SORT_ORDERS.put("SORT-STACK-BY-IMAGE-TIME", ImageSortMode.IMAGE_TIME);
	}

	private final BaseViewerFrame mainframe;
	private ScalableMenuItem stackItem;
	private ScalableMenuItem windowLevelItem;
	private ScalableMenuItem zoomItem;
	private ScalableMenuItem panItem;
	protected ScalableMenuItem dragAndSwapItem;
	protected ScalableMenuItem flipHorizontalItem;
	protected ScalableMenuItem flipVerticalItem;
	protected ScalableMenuItem rotateRightItem;
	protected ScalableMenuItem rotateLeftItem;
	protected ScalableMenuItem invertItem;
	protected ScalableMenuItem compressionRatioItem;
	protected ScalableMenuItem resetItem;
	private final List stackItems = Lists.newArrayList();
	private JCheckBoxMenuItem reverseSortItem;

	/**
	 * initialise runs inside this constructor, so overridden createItems, addExtraItems and
	 * addItems run before a subclass's own field initialisers.
	 */
	protected ToolsMenu(final BaseViewerFrame frame) {
		super(TOOLS_LABEL, true);
		mainframe = frame;
		setRolloverEnabled(true);
		setMnemonic(KeyEvent.VK_T);
		initialise();
	}

	private void initialise() {
		createItems();
		addItems();
	}

	/**
	 * Sort actions are registered before any item is built from them; addExtraItems comes last so
	 * subclasses can create further items after the standard ones.
	 */
	protected void createItems() {
		registerSortActions();
		stackItem = new ScalableMenuItem(mainframe.getOrCreateAction("STACK"));
		stackItems.addAll(createSortItems(mainframe));
		reverseSortItem = new JCheckBoxMenuItem(mainframe.getOrCreateAction("STACK-REVERSE-SORT"));
		windowLevelItem = new ScalableMenuItem(mainframe.getOrCreateAction("WINDOW-LEVEL"));
		zoomItem = new ScalableMenuItem(mainframe.getOrCreateAction("ZOOM"));
		panItem = new ScalableMenuItem(mainframe.getOrCreateAction("PAN"));
		dragAndSwapItem = new ScalableMenuItem(mainframe.getOrCreateAction("DRAG-AND-SWAP"));
		invertItem = new ScalableMenuItem(mainframe.getOrCreateAction("INVERT"));
		flipHorizontalItem = new ScalableMenuItem(mainframe.getOrCreateAction("FLIP-HORIZONTAL"));
		flipVerticalItem = new ScalableMenuItem(mainframe.getOrCreateAction("FLIP-VERTICAL"));
		rotateLeftItem = new ScalableMenuItem(mainframe.getOrCreateAction("ROTATE-LEFT-90"));
		rotateRightItem = new ScalableMenuItem(mainframe.getOrCreateAction("ROTATE-RIGHT-90"));
		compressionRatioItem = new ScalableMenuItem(mainframe.getOrCreateAction("COMPRESSION-RATIO-LEVEL"));
		resetItem = new ScalableMenuItem(mainframe.getOrCreateAction("RESET-IMAGE"));
		addExtraItems();
	}

	/**
	 * Fetches or creates each sort action by key and adds it to one ActionGroup, in SORT_ORDERS
	 * order.
	 */
	private void registerSortActions() {
		final ActionGroup sortActions = new ActionGroup();
		for (final Object key : SORT_ORDERS.keySet()) {
			sortActions.add(mainframe.getOrCreateAction((String)key));
		}
	}

	protected void addExtraItems() {}

	protected void addItems() {
		if (mainframe.isSecondary()) {
			add(stackItem);
			addSeparator();
			for (final Object element : stackItems) {
				add((JMenuItem) element);
			}
			add(reverseSortItem);
			addPopupListener(stackItems, reverseSortItem);
			addSeparator();
		}
		mainframe.addMenu(MenuTypes.MENU_TYPE_I, new MinimalJMenuAdaptor(this), true);
		add(windowLevelItem);
		addSeparator();
		add(zoomItem);
		add(panItem);
		addSeparator();
		add(dragAndSwapItem);
		addSeparator();
		mainframe.addMenu(MenuTypes.MENU_TYPE_H, new MinimalJMenuAdaptor(this), true);
	}

	/**
	 * Registers this menu with the frame under menu types G and L.
	 */
	protected void registerFeatureListeners() {
		mainframe.addMenu(MenuTypes.MENU_TYPE_G, new MinimalJMenuAdaptor(this), true);
		mainframe.addMenu(MenuTypes.MENU_TYPE_L, new MinimalJMenuAdaptor(this), true);
	}

	/**
	 * Affects only the stack-sort items; the other tools keep their state.
	 */
	public void setItemsEnabled(final boolean enabled) {
		stackItem.setEnabled(enabled);
		for (final Object element : stackItems) {
			((JMenuItem) element).setEnabled(enabled);
		}
		reverseSortItem.setEnabled(enabled);
	}

	protected BaseViewerFrame getMainframe() {
		return mainframe;
	}

	public static ActionHandler createReverseSortHandler(final BaseViewerFrame mainframe) {
		return new ReverseSortHandler(mainframe);
	}

	/**
	 * One radio item per sort order, in map order, each backed by the frame's action for that key.
	 */
	public static ImmutableList createSortItems(final BaseViewerFrame mainframe) {
		final ImmutableList.Builder builder = ImmutableList.builder();
		for (final Object key : SORT_ORDERS.keySet()) {
			builder.add(new ScalableRadioButtonMenuItem(mainframe.getOrCreateAction((String)key)));
		}
		return builder.build();
	}

	public static AbstractActionHandler createSortHandler(final BaseViewerFrame mainframe) {
		return new SortHandler(mainframe);
	}

	/**
	 * The first item must already sit inside a popup menu; an empty list fails on get(0).
	 */
	public static void addPopupListener(final List items, final JCheckBoxMenuItem reverseSortItem) {
		GuiUtilities.getAncestorOfClass(((Component) items.get(0)), JPopupMenu.class).addPopupMenuListener(new SortMenuPopupListener(items, reverseSortItem));
	}
}
