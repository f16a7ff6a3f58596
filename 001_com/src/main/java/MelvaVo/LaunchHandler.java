/*
 * Drives an action that launches an external tool on the dataset of the selected series view. The
 * constructor registers an action descriptor, at most once per action id, in the session registry.
 * It then gets the frame's action for that id and listens for image view hash events. Each event
 * from this frame's viewing area, and each updateState call, re-evaluates isApplicable to enable
 * or disable the action. executeAction builds a launch task from the subclass, asks the task
 * whether to proceed, and runs it on a worker under an uncancellable progress controller. Static
 * helpers post status and error messages and gather the non-empty datasets of all series views.
 */
package MelvaVo;

import GuiUtilities.Event.EventListener;
import GuiUtilities.Event.EventQueueUtilities;
import GuiUtilities.Icon.ScaledImageIcon;
import GuiUtilities.Util.MinimalMenuInterface;
import GuiUtilities.Worker.WorkerControllerUtilities;

import Viewer.Event.ImageViewHashEvent;
import Viewer.Feature.FrameExtender;
import Viewer.Feature.ViewerFeature;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Gui.ViewingArea.ViewingArea;
import Viewer.Handler.AbstractActionHandler;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Session.ViewerSession;
import Viewer.Util.Log;

import com.google.common.base.Preconditions;
import com.syrobex.lib.guiutilities.actions.ActionBuilder;
import com.syrobex.lib.guiutilities.actions.ActionDescriptor;
import com.syrobex.lib.guiutilities.actions.ActionRegistry;

import java.awt.event.ActionEvent;
import java.util.Collections;
import java.util.EventObject;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

public abstract class LaunchHandler extends AbstractActionHandler implements EventListener {
   /**
    * Size in pixels to which the tool icon is scaled for the launch progress dialog.
    */
   private static final int ICON_WIDTH = 48;
   private static final int ICON_HEIGHT = 48;
   private final ViewingFrame frame;
   private final ViewerFeature feature;
   private final Action action;

   protected abstract ImageIcon getIcon();

   protected abstract String getActionId();

   protected boolean supportsToolBar() {
      return false;
   }

   protected abstract boolean isApplicable(SeriesView view);

   protected abstract boolean isVisibleInMenu();

   protected abstract String getDisplayName();

   protected abstract AbstractLaunchTask createLaunchAction(ImageDataset dataset);

   /**
    * Order matters here: the descriptor must be registered before the frame looks up the action by
    * id, and the action field must be set before updateState calls updateEnabled. Subclass methods
    * such as getActionId and isApplicable run at this point, before the subclass constructor body
    * has run.
    */
   public LaunchHandler(ViewingFrame frame, ViewerFeature feature) {
      this.frame = frame;
      this.feature = feature;
      this.registerAction();
      this.action = this.createAction();
      this.frame.addEventListener(ImageViewHashEvent.class, this);
      this.updateState();
   }

   private void registerAction() {
      String actionId = this.getActionId();
      ActionRegistry registry = this.frame.getSession().getActionRegistry();
      // Only the first handler with this id registers a descriptor; later handlers reuse it, so
      // the title and icon come from that first handler.
      if(!registry.isRegistered(actionId)) {
         String title = "Launch " + this.getDisplayName();
         ActionDescriptor descriptor = new ActionDescriptor(actionId, title, this.getIcon(), title, 0, false);
         registry.registerDescriptor(descriptor, ActionCategories.UTILITIES);
      }

   }

   private Action createAction() {
      // The action starts disabled; the updateState call at the end of construction sets its real
      // state.
      Action action = this.getFrame().getOrCreateAction(this.getActionId(), this);
      action.setEnabled(false);
      return action;
   }

   protected ViewerFeature getFeature() {
      return this.feature;
   }

   public Action getAction() {
      return this.action;
   }

   public ViewingFrame getFrame() {
      return this.frame;
   }

   public SeriesSet getSession() {
      return this.frame.getSession().getDatasetStore();
   }

   public void updateEnabled(boolean enabled) {
      // Menu visibility is reapplied on every enable change: the menu item reads it then.
      ActionBuilder.setVisible(this.action, this.isVisibleInMenu());
      this.action.setEnabled(enabled);
   }

   /**
    * The action is enabled only when a viewing area exists, a series view is selected, and the
    * subclass accepts that view; in every other case it is disabled.
    */
   public void updateState() {
      boolean enabled = false;
      ViewingArea viewingArea = this.frame.getViewingArea();
      if(viewingArea != null) {
         SeriesView activeView = viewingArea.getSelectedSeriesView();
         if(activeView != null) {
            enabled = this.isApplicable(activeView);
         }
      }

      this.updateEnabled(enabled);
   }

   @Override
   public void eventReceived(EventObject event) {
      // The event source is cast to ImageView. Events from views in another viewing area are
      // ignored, so they never change this action's state.
      ImageView imageView = (ImageView)event.getSource();
      if(imageView.getContext().getViewingArea() == this.frame.getViewingArea()) {
         this.onEvent(event);
         // Unlike updateState, this checks the context of the view that raised the event rather
         // than the selected series view.
         this.updateEnabled(this.isApplicable(imageView.getContext()));
      }
   }

   protected void onEvent(EventObject event) {
   }

   protected void showMessage(String statusMessage) {
      showMessageLater(this.getFrame(), statusMessage);
   }

   /**
    * The message is queued on the event thread, so this can be called from worker threads.
    */
   static void showMessageLater(ViewingFrame frame, String message) {
      SwingUtilities.invokeLater(new StatusMessageTask(frame, message));
   }

   @Override
   public void executeAction(ActionEvent event) {
      // Only action commands that start with the launch prefix are accepted; any other command
      // throws IllegalArgumentException.
      Preconditions.checkArgument(event.getActionCommand().startsWith("LAUNCH-EXTERNAL-VIEWER"), "Launch3rdPartyHandler could not handle action " + event.getActionCommand());
      SeriesView activeView = this.frame.getViewingArea().getSelectedSeriesView();
      // Applicability is checked again at invocation because the selection may have changed.
      // shouldProceed may show a dialog that lets the user cancel the launch.
      if(this.isApplicable(activeView)) {
         AbstractLaunchTask command = this.createLaunchAction(activeView.getDataset());
         if(command.shouldProceed()) {
            launchAsync(this.getFrame(), this.getDisplayName(), this.getIcon(), command);
         }
      }
   }

   /**
    * A null icon gives a controller with no icon; otherwise the icon is scaled to 48 by 48. The
    * controller offers no cancel.
    */
   public static void launchAsync(ViewingFrame frame, String toolName, ImageIcon icon, AbstractLaunchTask command) {
      LaunchWorker worker = new LaunchWorker(command, frame, toolName);
      String title = "Launching " + toolName;
      ScaledImageIcon scaledImageIcon = icon == null?null:new ScaledImageIcon(icon, ICON_WIDTH, ICON_HEIGHT);
      WorkerControllerUtilities.createUncancellableController(worker, frame, scaledImageIcon, title).start();
   }

   static String failureMessage(String toolName) {
      return "Failed to launch " + toolName;
   }

   /**
    * Shows the error and also logs it with the same text; for example, tool name Foo gives "Failed
    * to launch Foo".
    */
   public static void reportFailure(ViewerSession session, String toolName, Exception e) {
      String message = failureMessage(toolName);
      showErrorLater(session, e, message);
      Log.exception(message, e);
   }

   public static void showErrorLater(ViewerSession session, Exception e, String message) {
      EventQueueUtilities.invokeNowOrLater(new ErrorMessageRunnable(session, message, e));
   }

   protected Set getSelectedDatasets() {
      return collectDatasets(this.getFrame());
   }

   /**
    * Returns the immutable empty set when the frame, its viewing area or its view list is null.
    * Null views are skipped, and datasets for which isEmpty2 is true are left out. The set keeps a
    * single entry when several views show the same dataset.
    */
   public static Set collectDatasets(ViewingFrame frame) {
      if(frame != null && frame.getViewingArea() != null && frame.getViewingArea().getSeriesViews() != null) {
         HashSet datasets = new HashSet();
         for(SeriesView view : (List<SeriesView>)frame.getViewingArea().getSeriesViews()) {
            if(view != null) {
               ImageDataset dataset = view.getDataset();
               if(!dataset.isEmpty2()) {
                  datasets.add(dataset);
               }
            }
         }

         return datasets;
      } else {
         return Collections.EMPTY_SET;
      }
   }

   /**
    * Collects the getSeries value of each selected dataset; equal values collapse into one entry.
    */
   protected Set getDatasetUids() {
      HashSet uids = new HashSet();
      for(ImageDataset imageDataset : (Set<ImageDataset>)this.getSelectedDatasets()) {
         uids.add(imageDataset.getSeries());
      }

      return uids;
   }

   public boolean addToMenu(MinimalMenuInterface menu) {
      // The menu receives a VisibilityIgnoringAction built on the shared action, and this method
      // always reports that an item was added.
      menu.add(new VisibilityIgnoringAction(this, this.action));
      return true;
   }

   public boolean addToToolBar(JToolBar toolbar) {
      // A toolbar button appears only for subclasses that override supportsToolBar to return true.
      if(!this.supportsToolBar()) {
         return false;
      } else {
         toolbar.add(FrameExtender.createToolBarButton(this.action));
         return true;
      }
   }
}
