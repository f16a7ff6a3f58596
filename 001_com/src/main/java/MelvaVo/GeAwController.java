/*
 * Connects the integration tools to the viewer's toolbar, main menu and drop-down popup, and keeps
 * their enabled state in step with the selected series. The constructor registers listeners for
 * view and data-order events, settings refresh and tool-list readiness, then fills the popup and
 * the menu from the tool list. That list is empty until the settings report they are loaded. Each
 * tool gets one item in the popup and one in the menu, with maps in both directions so a clicked
 * item leads to its tool and a tool's enablement reaches both items. refresh derives modality and
 * launchability from a series view and drives updateState, and clicks go through executeAction to
 * the shared launcher.
 */
package MelvaVo;

import GuiUtilities.Event.EventListener;

import Viewer.Event.ImageViewHashEvent;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Gui.ViewingArea.ViewingArea;
import Viewer.Handler.AbstractActionHandler;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Layout.DataOrderEvent;

import com.syrobex.lib.dicomtools.Modality;
import com.syrobex.lib.guiutilities.actions.ActionBuilder;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EventObject;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

public class GeAwController extends AbstractActionHandler
{
  final ViewingFrame mainframe;
  final GeAwSettings settings;
  private final GeAwLauncher launcher;
  private final Action toolBarAction;
  private final Action menuAction;
  private final GeAwPopupMenu popupMenu;
  private final JMenu menu;
  /**
   * Show items from both the popup and the menu; updateLaunchItems enables them together.
   */
  private final List<JMenuItem> primaryItems = new ArrayList();
  /**
   * Hide items from both the popup and the menu; they are enabled whenever any session is open.
   */
  private final List<JMenuItem> utilityItems = new ArrayList();
  private final Map<GeAwServerAction, JMenuItem> menuItemsByTool = new HashMap();

  /**
   * Linked map, so iteration follows insertion order, which is the sorted tool order.
   * firstEnabledTool relies on this to pick the first enabled tool in display order.
   */
  private final Map<GeAwServerAction, JMenuItem> popupItemsByTool = new LinkedHashMap();

  /**
   * Reverse lookups used by executeAction to find which tool an event source belongs to.
   */
  private final Map<JMenuItem, GeAwServerAction> toolByMenuItem = new HashMap();

  private final Map<JMenuItem, GeAwServerAction> toolByPopupItem = new HashMap();

  private static final String applicationName = "GE AW";
  private static final String menuName = "GE AW Menu";
  private static final String toolsName = "GE AW Tools";
  private static final String noToolsMessage = "There are no GE AW tools available for the current study.";
  final EventListener eventListener;
  final Refreshable studyListener;
  final ReadyListener layoutListener;
  /**
   * Tool whose description and action ID the toolbar button currently carries; null when no tool
   * is enabled.
   */
  private GeAwServerAction selectedTool = null;

  /**
   * The popup, menu and menu action must exist before populate runs at the end. If the settings
   * are already loaded, the list is sorted with the tool comparator and used at once. Otherwise an
   * empty list is shown and ToolsLoadedListener rebuilds later.
   */
  public GeAwController(GeAwSettings settings, ViewingFrame mainframe) { this.mainframe = mainframe;
    this.settings = settings;
    launcher = settings.getServerManager();

    toolBarAction = ActionBuilder.createToolBarAction("", "", getToolIcon(), false, this);

    popupMenu = new GeAwPopupMenu(this, getToolsTitle());
    menu = new JMenu("GE AW");
    menuAction = createMenuAction();

    eventListener = createEventListener();
    this.mainframe.addEventListener(ImageViewHashEvent.class, eventListener);
    this.mainframe.getSession().addEventListener(DataOrderEvent.class, eventListener);

    studyListener = new StudyLoadListener(this);
    this.settings.addRefreshListener(studyListener);

    layoutListener = new ToolsLoadedListener(this);
    List list = new ArrayList();
    if (this.settings.isLoaded()) {
      list = this.settings.getLoadedItems();
      Collections.sort(list, GeAwServerAction.comparator);
    } else {
      this.settings.addReadyListener(layoutListener);
    }

    // Removes the listeners registered above when the main frame closes.
    this.mainframe.addCloseListener(new GeAwMainframeRegistration(this));
    populate(list); }

  /**
   * The action command is passed straight to the launcher, so every item and the toolbar button
   * launch the same way. A clicked item's tool, looked up in the popup map and then the menu map,
   * becomes the toolbar's selected tool. A source found in neither map leaves the selection
   * unchanged.
   */
  @Override
  public void executeAction(ActionEvent event)
  {
    String actionCommand = event.getActionCommand();
    launcher.launch(settings, actionCommand, mainframe, getToolIcon());
    GeAwServerAction tool = toolByPopupItem.get(event.getSource());
    if (tool == null) {
      tool = toolByMenuItem.get(event.getSource());
    }
    if (tool != null)
      setSelectedTool(tool);
  }

  private EventListener createEventListener()
  {
    return new GeAwEventListener(this);
  }

  /**
   * Handles only data-order events of type 2 from this frame's own viewing area. If the selected
   * series' patient has an open session, a close is sent and the controls are refreshed with no
   * series, which disables every tool item.
   */
  void onEvent(EventObject object) {
    DataOrderEvent event = (DataOrderEvent)object;
    if (event.getType() != 2) {
      return;
    }
    ViewingArea area = event.getWindow().getViewingArea();
    if (area != mainframe.getViewingArea())
    {
      return;
    }
    String patientId = area.getSelectedSeriesView().getDataset().getSeriesHeader().getPatientId();
    if (launcher.isLaunched(patientId)) {
      launcher.launch(settings, "geawserver-close", event.getWindow(), getToolIcon());
      refresh(null);
    }
  }

  private GeAwSettings getSettings() {
    return settings;
  }

  private ImageIcon getMenuIcon() {
    return ViewerIconLoader.loadIcon("geawserver-16.png");
  }

  private ImageIcon getToolIcon() {
    return ViewerIconLoader.loadIcon("geawserver-48.png");
  }

  private void populate(List<GeAwServerAction> toolList) {
    menu.setIcon(getMenuIcon());
    rebuild(mainframe.getActiveImageSet(), toolList);
  }

  /**
   * Rebuilds the popup and menu contents from the list, then recalculates enablement for the given
   * series view.
   */
  void rebuild(SeriesView s, List<GeAwServerAction> toolList) {
    populatePopup(toolList);
    populateMenu(toolList);
    refresh(s);
  }

  private String getToolsTitle() {
    return "GE AW Tools";
  }

  /**
   * Both maps are cleared before refilling, so items from an earlier list no longer map to tools.
   * Each rebuild ends with a separator, a show item and a hide item.
   */
  private void populatePopup(List<GeAwServerAction> toolList) {
    popupMenu.removeAll();
    toolByPopupItem.clear();
    popupItemsByTool.clear();
    for (GeAwServerAction tool : toolList)
    {
      ScalableMenuItem item = createItem(tool);
      toolByPopupItem.put(item, tool);
      popupMenu.add(item);
      popupItemsByTool.put(tool, item);
    }
    popupMenu.addSeparator();
    popupMenu.add(createPrimaryItem());
    popupMenu.add(createUtilityItem());
  }

  private void populateMenu(List<GeAwServerAction> toolList) {
    toolByMenuItem.clear();
    menu.removeAll();
    menuItemsByTool.clear();
    for (GeAwServerAction tool : toolList)
    {
      ScalableMenuItem item = createItem(tool);
      toolByMenuItem.put(item, tool);
      menu.add(item);
      menuItemsByTool.put(tool, item);
    }
    menu.addSeparator();
    menu.add(createPrimaryItem());
    menu.add(createUtilityItem());
  }

  private JMenuItem createPrimaryItem() {
    ScalableMenuItem item = createItem(GeAwServerAction.showAction);
    primaryItems.add(item);
    return item;
  }

  private JMenuItem createUtilityItem() {
    ScalableMenuItem item = createItem(GeAwServerAction.hideAction);
    utilityItems.add(item);
    return item;
  }

  private static Action createMenuAction() {
    return ToolBarButton.createDropDownAction("GE AW Menu");
  }

  /**
   * Every item gets the same placeholder icon, the entry's action ID and description, and this
   * controller as its handler.
   */
  private ScalableMenuItem createItem(ModalityActionEntry entry) {
    return new ScalableMenuItem(entry.getActionId(), entry.getDescription(), ViewerIconLoader.loadIcon("null.png"), entry.getMnemonic(), this);
  }

  /**
   * A null tool leaves the button with the no-tools message as tooltip and an empty action
   * command.
   */
  protected void setSelectedTool(GeAwServerAction tool)
  {
    selectedTool = tool;
    toolBarAction.putValue("ShortDescription", tool == null ? "There are no GE AW tools available for the current study." : tool.getDescription());

    toolBarAction.putValue("ActionCommandKey", tool == null ? "" : tool.getActionId());
  }

  /**
   * A tool is enabled only when the series is launchable, its modality string differs from
   * UNKNOWN's, and the tool accepts that modality. For example, an UNKNOWN modality disables every
   * tool even when the series is launchable. The same flag is applied to the tool's popup and menu
   * items.
   */
  private void updateEnablement(Modality modality, boolean launchable) {
    boolean showEnabled = !modality.getModalityString().equals(Modality.UNKNOWN.getModalityString());
    for (GeAwServerAction tool : popupItemsByTool.keySet()) {
      JMenuItem item = popupItemsByTool.get(tool);
      boolean enabled = launchable ? (showEnabled) && (tool.isModalityShown(modality)) : false;

      item.setEnabled(enabled);
      menuItemsByTool.get(tool).setEnabled(enabled);
    }
  }

  /**
   * With the feature off, item enablement and the selected tool are left as they were, but the
   * toolbar button, drop-down action and menu are disabled. With it on, the menu stays enabled
   * when no tool is enabled but a session is open, so the hide item can be reached.
   */
  private void updateState(boolean featureEnabled, boolean launchable, Modality modality, SeriesView s) {
    if (featureEnabled) {
      updateEnablement(modality, launchable);
      if (!isSelectedToolEnabled()) {
        setSelectedTool(firstEnabledTool());
      }
      updateLaunchItems(s);
    }
    boolean hasEnabledTool = hasEnabledTool();
    toolBarAction.setEnabled((featureEnabled) && (hasEnabledTool));
    int enabled = featureEnabled ? (hasEnabledTool) || (hasOpenSessions()) ? 1 : 0 : 0;

    menuAction.setEnabled((featureEnabled) && (enabled != 0));
    menu.setEnabled((featureEnabled) && (enabled != 0));
  }

  /**
   * Reads only the popup items, relying on updateEnablement having set the popup and menu items
   * alike.
   */
  private boolean hasEnabledTool() {
    for (GeAwServerAction tool : popupItemsByTool.keySet()) {
      if (popupItemsByTool.get(tool).isEnabled()) {
        return true;
      }
    }
    return false;
  }

  /**
   * Show items are enabled only if the current series' patient already has a session; hide items
   * are enabled whenever any session is open.
   */
  private void updateLaunchItems(SeriesView s) {
    boolean showAction = false;
    if (canLaunchFor(s)) {
      String patientId = s.getDataset().getSeriesHeader().getPatientId();
      showAction = launcher.isLaunched(patientId);
    }
    for (JMenuItem item : primaryItems) {
      item.setEnabled(showAction);
    }
    for (JMenuItem item : utilityItems)
      item.setEnabled(hasOpenSessions());
  }

  private boolean hasOpenSessions()
  {
    return launcher.getLaunchCount() > 0;
  }

  /**
   * Returns null when no tool is enabled.
   */
  private GeAwServerAction firstEnabledTool() {
    for (GeAwServerAction tool : popupItemsByTool.keySet()) {
      if (popupItemsByTool.get(tool).isEnabled()) {
        return tool;
      }
    }
    return null;
  }

  private boolean isSelectedToolEnabled() {
    for (GeAwServerAction tool : popupItemsByTool.keySet()) {
      if (tool.equals(selectedTool)) {
        return popupItemsByTool.get(tool).isEnabled();
      }
    }
    return false;
  }

  /**
   * True only when the feature is configured, a series view is given, and its dataset is non-null
   * and not reported empty.
   */
  private boolean canLaunchFor(SeriesView s) {
    if (!isFeatureEnabled()) {
      return false;
    }
    if (s == null) {
      return false;
    }

    if (s.getDataset() == null) {
      return false;
    }

    return !s.getDataset().isEmpty2();
  }

  final boolean isFeatureEnabled() {
    return getSettings().isConfigured();
  }

  /**
   * Starts from UNKNOWN and not launchable, so a null or empty series disables all tool items.
   */
  void refresh(SeriesView s) {
    Modality modality = Modality.UNKNOWN;
    boolean launchable = false;
    if (canLaunchFor(s))
    {
      launchable = true;
      ImageDataset dataset = s.getDataset();
      if (dataset != null) {
        modality = dataset.getModality();
      }
    }
    updateState(isFeatureEnabled(), launchable, modality, s);
  }

  ToolBarDropDownButton createToolBarButton() {
    // The drop-down button and the popup menu share the same popup instance.
    return new ToolBarDropDownButton(menuAction, popupMenu, mainframe.getPreferences());
  }

  AbstractButton createMenuToolButton() {
    return new ToolBarButton(toolBarAction);
  }

  JMenu getMenu() {
    return menu;
  }
}
