/*
 * Abstract Swing viewer window whose constructor builds a per-frame action manager, a linked
 * stacking session from a subclass hook, a series grouping manager and a status bar. It then
 * manages where the toolbar and status bar sit. Toolbar and status bar visibility, hidden state
 * and toolbar location are stored in the roaming preferences, and every add, remove and toggle
 * reads them, so each preference change must be ordered against the matching layout step.
 * Subclasses supply the session, the viewing area container, southPanel and toolbarController. The
 * viewing area comes lazily from the container, and the old one is disposed before it is replaced.
 */
package Viewer.Gui.Mainframe;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;
import GuiUtilities.Util.GuiUtilities;

import MelvaVo.BaseMenuBar;
import MelvaVo.CustomShortcutKeysProvider;
import MelvaVo.ToolBarContainer;
import MelvaVo.ViewerActionCatalog;

import Viewer.Feature.FrameExtender.FrameType;
import Viewer.Gui.Statusbar.MainFrameStatusBar;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Gui.ViewingArea.ViewingArea;
import Viewer.Gui.ViewingArea.ViewingAreaImageFactory;
import Viewer.Gui.ViewingArea.ViewportContextMenu;
import Viewer.MouseHandler.MouseToolSet;
import Viewer.Preferences.RoamingPreferenceManager;
import Viewer.Session.LinkedStackingSession;
import Viewer.Session.ViewerSession;

import com.google.common.base.Supplier;
import com.syrobex.lib.guiutilities.actions.ActionHandler;
import com.syrobex.lib.guiutilities.actions.ActionManager;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.EventQueue;
import java.awt.GraphicsConfiguration;
import java.awt.MouseInfo;

import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.ToolTipManager;

/**
 * A viewer frame is the window where study images are displayed
 */
public abstract class BaseViewerFrame extends ViewerFrame {

   /**
    * Created once by createSession in the constructor; its item list feeds frameHelper, and its
    * handler drives the mouse modes.
    */
   private final LinkedStackingSession stackingSession;
   private final SeriesGroupingManager frameHelper;
   private final MainFrameStatusBar statusBar;
   private final ActionManager actionManager;

   private ViewingArea viewingArea = null;
   protected BaseMenuBar toolbarController;
   protected ViewportContextMenu viewingAreaLayout;
   private ViewingAreaImageFactory viewingAreaContainer;

   public BaseViewerFrame(FrameType frameType, ViewerSession theSession) {
      this(frameType, theSession, GuiUtilities.getBestGraphicsConfiguration());
   }

   public BaseViewerFrame(FrameType frameType, ViewerSession session, GraphicsConfiguration configuration) {
      super(frameType, session, configuration);

      setContentPane(new JPanel());

      // Shortcut keys are resolved from both the writable preference node and the read-only
      // preferences, while the action registry comes from the session.
      this.actionManager = new ActionManager(getSession().getActionRegistry(),
                                             CustomShortcutKeysProvider.create(getPreferences().getPreferenceNode(),
                                                                               getPreferences().getReadOnlyPreferences()));

      // createSession runs inside this constructor, before any subclass field initializers, so an
      // implementation must not rely on its own instance fields; the session must exist before the
      // grouping manager below reads its item list.
      stackingSession = createSession();
      // The predicate supplier only stores this frame; it reads getFullHandler() when get() is
      // called, not at this point.
      frameHelper = new SeriesGroupingManager(stackingSession.getItemList(), createPredicateSupplier(), getEventDispatcher());

      statusBar = new MainFrameStatusBar(this);
      statusBar.setStatusVisible(getPreferences().isStatusBarHidden());
   }

   public Action getAction(String id) {
      return actionManager.getAction(id);
   }

   /**
    * Looks up an action by id, or creates one under a fixed group name with the handler that the
    * catalog maps to this id and frame.
    */
   public Action getOrCreateAction(String id) {
      return actionManager.getOrCreateAction(id, "Melvavo", ViewerActionCatalog.getActionHandler(id, this));
   }

   public Action getOrCreateAction(String id, ActionHandler actionHandler) {
      return actionManager.getOrCreateAction(id, "Melvavo", actionHandler);
   }

   protected abstract LinkedStackingSession createSession();

   protected abstract void initFrame();

   protected abstract ViewingAreaImageFactory createViewingAreaContainer();

   /**
    * Built on the first call through the subclass hook and reused afterwards; the field is
    * private, so subclasses reach it only through this method.
    */
   public final ViewingAreaImageFactory getViewingAreaContainer() {
      if (viewingAreaContainer == null) {
         viewingAreaContainer = createViewingAreaContainer();
      }
      return viewingAreaContainer;
   }

   public abstract boolean isSecondary();

   @Override
   protected void initExtenderManager() {
      super.initExtenderManager();

      // Runs after the superclass extender setup has finished.
      stackingSession.registerCallback();
   }

   protected final void removeViewingArea() {
      if (viewingArea == null) {
         return;
      }
      // The old area is disposed before the field is cleared, so createViewingArea never leaves a
      // replaced area undisposed.
      viewingArea.dispose();
      viewingArea = null;
   }

   protected final void createViewingArea() {
      // Disposes any current area first; the new one comes from the lazily built container.
      removeViewingArea();
      viewingArea = getViewingAreaContainer().getViewingArea();
   }

   @Override
   public void initContent() {
      stackingSession.close();
      actionManager.close();
   }

   public abstract void onClose();

   public LinkedStackingSession getStackingSession() {
      return stackingSession;
   }

   public RoamingPreferenceManager getPreferences() {
      return session.getPreferences();
   }

   public void setToolbarViewEnabled(boolean enabled) {
      getToolbarController().setViewEnabled(enabled);
   }

   /**
    * Set by subclasses through setToolBar; add, remove and relayout all dereference it, so it must
    * be set before any of them runs.
    */
   private ToolBarContainer toolBar;

   protected void setToolBar(ToolBarContainer toolBar) {
      this.toolBar = toolBar;
      // Applies the stored hidden flag as soon as the toolbar is attached.
      this.toolBar.setHidden(getPreferences().isToolBarHidden());
   }

   public ToolBarContainer getToolBar() {
      return toolBar;
   }

   private void removeToolBar() {
      // Removal must look in the same parent that addToolBar used: only SOUTH lives in southPanel
      // and every other location lives in the content pane, so the location preference must still
      // hold the old value here.
      if (getPreferences().getToolbarLocation().equals("SOUTH")) {
         southPanel.remove(toolBar.getComponent());
      } else {
         getContentPane().remove(toolBar.getComponent());
      }
      getContentPane().validate();
   }

   protected void addToolBar() {
      RoamingPreferenceManager preferences = getPreferences();

      // When the toolbar is switched off in preferences nothing is added, which is why
      // toggleToolBar sets the preference to true before calling this.
      if (!preferences.isShowToolbar()) {
         return;
      }

      // NORTH and SOUTH lay the toolbar out horizontally and WEST and EAST vertically; SOUTH goes
      // to the top edge of southPanel rather than the content pane, and any other string throws.
      if (preferences.getToolbarLocation().equals("NORTH")) {
         toolBar.setOrientation(SwingConstants.HORIZONTAL);
         getContentPane().add(toolBar.getComponent(), BorderLayout.NORTH);
      } else if (preferences.getToolbarLocation().equals("SOUTH")) {
         toolBar.setOrientation(SwingConstants.HORIZONTAL);
         southPanel.add(toolBar.getComponent(), BorderLayout.NORTH);
      } else if (preferences.getToolbarLocation().equals("WEST")) {
         toolBar.setOrientation(SwingConstants.VERTICAL);
         getContentPane().add(toolBar.getComponent(), BorderLayout.WEST);
      } else if (preferences.getToolbarLocation().equals("EAST")) {
         toolBar.setOrientation(SwingConstants.VERTICAL);
         getContentPane().add(toolBar.getComponent(), BorderLayout.EAST);
      } else {
         throw new IllegalArgumentException("Illegal Toolbar location string");
      }
      getContentPane().validate();
   }

   public void toggleToolBarFloating() {
      RoamingPreferenceManager preferences = getPreferences();
      // Flips the stored hidden flag and then applies the new value, so the preference and the
      // toolbar stay in step; the toolbar stays attached either way.
      preferences.setToolBarHidden(!preferences.isToolBarHidden());
      toolBar.setHidden(preferences.isToolBarHidden());
   }

   public void toggleToolBar() {
      RoamingPreferenceManager preferences = getPreferences();
      // Removal happens while the preference still says shown, and adding happens after it is set
      // to true, because addToolBar returns early when the preference is false; the toolbar menu
      // entry follows the new state.
      if (preferences.isShowToolbar()) {
         removeToolBar();
         preferences.setShowToolbar(false);
         toolbarController.setToolbarMenuEnabled(false);
      } else {
         preferences.setShowToolbar(true);
         addToolBar();
         toolbarController.setToolbarMenuEnabled(true);
      }
   }

   public boolean isToolBarVisible() {
      return getPreferences().isShowToolbar();
   }


   public void setToolBarLocation(String location) {
      RoamingPreferenceManager preferences = getPreferences();

      // Do nothing if the new location is the current location
      if (location.equals(preferences.getToolbarLocation())) {
         return;
      }

      // Removes at the old location, stores the new one, then adds at the new one; swapping the
      // first two steps would make removeToolBar look in the wrong parent.
      removeToolBar();
      preferences.setToolbarLocation(location);
      addToolBar();
   }

   protected void relayoutToolBar() {
      // Detaches and reattaches the toolbar at the currently stored location, which both
      // removeToolBar and addToolBar read.
      removeToolBar();
      addToolBar();
   }

   /**
    * Get the statusBar
    *
    * @return statusBar the StatusBar object
    */
   public MainFrameStatusBar getStatusBar() {
      return statusBar;
   }

   /**
    * Bottom container that holds the status bar at its SOUTH edge and, for the SOUTH toolbar
    * location, the toolbar at its NORTH edge; subclasses must create it before either bar is added
    * or removed.
    */
   protected JPanel southPanel;

   private void removeStatusBar() {
      southPanel.remove(statusBar.getComponent());
      getContentPane().validate();
   }

   public void addStatusBar() {
      if (!getPreferences().isShowStatusbar()) {
         return;
      }
      // The status bar takes the bottom edge of southPanel, below a toolbar placed at SOUTH.
      southPanel.add(BorderLayout.SOUTH, statusBar.getComponent());
      getContentPane().validate();
   }

   /**
    * toggles the hidden state of the Status Bar
    */
   public void toggleStatusBarFloating() {
      RoamingPreferenceManager preferences = getPreferences();
      // Flips the hidden flag and passes the new value on to the status bar.
      preferences.setStatusBarHidden(!preferences.isStatusBarHidden());
      statusBar.setStatusVisible(preferences.isStatusBarHidden());
   }

   /**
    * toggles the Status Bar
    */
   public void toggleStatusBar() {
      RoamingPreferenceManager preferences = getPreferences();
      // Same ordering as toggleToolBar: addStatusBar checks the preference, so it is set to true
      // before the bar is added.
      if (preferences.isShowStatusbar()) {
         removeStatusBar();
         preferences.setShowStatusbar(false);
         toolbarController.setStatusBarDuplicationEnabled(false);
      } else {
         preferences.setShowStatusbar(true);
         toolbarController.setStatusBarDuplicationEnabled(true);
         addStatusBar();
      }
   }

   protected void relayoutStatusBar() {
      // Brings the component in line with the stored visibility flag.
      if (getPreferences().isShowStatusbar()) {
         addStatusBar();
      } else {
         removeStatusBar();
      }
   }

   public boolean isStatusBarVisible() {
      return getPreferences().isShowStatusbar();
   }

   public ViewingArea getViewingArea() {
      return viewingArea;
   }

   /**
    * Gets the series view currently under the mouse pointer in the viewing area.
    *
    * @return the series view currently under the mouse pointer in the viewing area
    */
   public SeriesView getViewingAreaAtPointer() {
      // MouseInfo gives the pointer position in screen coordinates, so getSeriesViewAt receives a
      // screen point.
      return getViewingArea().getSeriesViewAt(MouseInfo.getPointerInfo().getLocation());
   }

   /**
    * Get the active ImageSet in the viewing area, if available.
    *
    * @return the active ImageSet in the viewing area, or <code>null</code> if none.
    */
   public SeriesView getActiveImageSet() {
      ViewingArea vArea = getViewingArea();
      // Null when no viewing area has been created yet or it has been removed.
      return vArea == null ? null : vArea.getSelectedSeriesView();
   }

   /**
    * Convenience method to get the selected view in the currently selected series.
    *
    * @return the selected view in the currently selected series.
    */
   public ImageView getActiveImageView() {
      SeriesView activeSeries = getActiveImageSet();
      // Null when there is no viewing area or no series view is selected.
      return activeSeries == null ? null : activeSeries.getSelectedView();
   }

   public abstract void onImageViewChanged(ImageView previousView, ImageView currentView);

   public ViewportContextMenu getViewingAreaLayout() {
      return viewingAreaLayout;
   }

   protected void configureToolTips() {
      // ToolTipManager.sharedInstance() is one Swing-wide manager, so these settings apply to
      // every component in the application: tooltips appear after 1000 ms, reappear after 1000 ms
      // and vanish after 5000 ms.
      ToolTipManager.sharedInstance().setEnabled(getPreferences().isTooltipEnabled());
      ToolTipManager.sharedInstance().setInitialDelay(1000);
      ToolTipManager.sharedInstance().setReshowDelay(1000);
      ToolTipManager.sharedInstance().setDismissDelay(5000);
   }

   public void refreshToolBar() {
      toolbarController.updateFromPreferences();
   }

   public void showConfirmDialog(Object msg, String title) {
      MultiMonitorOptionDialog.showConfirmDialog(this, msg, title, JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE);
   }

   public void showConfirmDialogLater(final Object msg, final String title) {
      // Queues the dialog on the AWT event thread through ShowDialogTask, so the caller does not
      // block and may run on another thread.
      EventQueue.invokeLater(new ShowDialogTask(this, msg, title));
   }

   public boolean isMaximized() {
      return GuiUtilities.isMaximized(this);
   }

   /**
    * Iconify this window.
    */
   public void iconify() {
      GuiUtilities.iconify(this);
   }

   /**
    * Deiconify this window.
    */
   public void deiconify() {
      GuiUtilities.deiconify(this);
   }

   /**
    * Unmaximize this window.
    */
   public void unmaximize() {
      GuiUtilities.unmaximize(this);
   }

   public void maximize() {
      GuiUtilities.maximize(this);
   }

   /**
    * Gets the toolbar of this window.
    *
    * @return the toolbar of this window
    */
   public BaseMenuBar getToolbarController() {
      return toolbarController;
   }

   public void startDragAndSwap() {
      // The stacking session's handler must be a MouseToolSet, or the cast throws
      // ClassCastException; it is reset to its defaults before drag-and-swap mode is entered.
      MouseToolSet toolSet = (MouseToolSet)getStackingSession().getHandler();
      toolSet.configureDefault(this);

      setMouseMode("DRAG-AND-SWAP", toolSet);
   }

   /**
    * Sets the mouse mode and also the toolbar button icons and status bar icons.
    */
   protected void setMouseMode(String command, MouseToolSet toolSet) {
      // Any interaction in progress is ended before the mode switch, so it does not carry on under
      // the new tool.
      getStackingSession().endInteraction();
      getToolBar().selectActionCommand(command);
      // Only DRAG-AND-SWAP starts dragging in the viewing area; every other command stops it.
      boolean dragAndSwapMode = command.equals("DRAG-AND-SWAP");
      if (dragAndSwapMode) {
         getViewingArea().startDrag();
      } else {
         getViewingArea().stopDrag();
      }
      getStatusBar().updateMouseIcons();
      // The viewing area's cursor comes from the tool set, whereas setFullScreen resets the
      // frame's own cursor.
      getViewingArea().setCursor(toolSet.getCursor());
   }

   public void setFullScreen(boolean enabled) {
      getStackingSession().setSpineLabelingEnabled(enabled);
      getToolBar().setFeaturesEnabled(enabled);

      setToolbarViewEnabled(enabled);
      setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
      // Leaving full screen also drops any override handler and fires a ComponentSourceEvent from
      // this frame.
      if (!enabled) {
         clearOverrideHandler();
         fireEvent(new Viewer.Event.ComponentSourceEvent(this));
      }
   }

   public void setLayoutEnabled(boolean enabled) {
      getToolBar().setStackingEnabled(enabled);
      // Switches the toolbar's stacking features and the toolbar's visibility together.
      getToolbarController().setToolbarVisible(enabled);
   }

   public void onSeriesSelected(SeriesView selectedSeries) {
      // Announces the selection as a FrameSeriesViewEvent that carries this frame.
      fireEvent(new Viewer.Event.FrameSeriesViewEvent(this, selectedSeries));
   }

   private Supplier createPredicateSupplier() {
      return new PredicateSupplier(this);
   }

   public SeriesGroupingManager getFrameHelper() {
      return frameHelper;
   }

   public ActionManager getActionManager() {
      return actionManager;
   }

}
