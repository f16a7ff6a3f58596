/*
 * Starts loading a list of data models, grouped first by data source and then by study UID. Each
 * group gets one task from its source's settings and one listener for that group. All tasks sit
 * under a single composite controller that delivers callbacks on the event thread. The dialog
 * variants first open a retrieval status window for the models, then load with a plain
 * CompositeCallAdapter; their LoadCallback goes to that window, not to the task listener.
 */
package com.syrobex.viewer.datasource;

import DataStructures.CollectionUtilities;

import GuiUtilities.Util.GuiUtilities;

import MelvaVo.LoadCallback;
import MelvaVo.RetrieveStatusFrame;
import MelvaVo.StatusWindow;

import Viewer.Preferences.OverlayDisplayMode;
import Viewer.Session.SessionManager;
import Viewer.Session.ViewerSession;

import com.google.common.base.Function;
import com.syrobex.tools.lib.PlatformGuiUtilities;
import com.syrobex.tools.lib.concurrent.BasicCompositeTaskController;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.Cancellable;
import com.syrobex.tools.lib.concurrent.CancellableUtilities;
import com.syrobex.tools.lib.concurrent.CompositeCallAdapter;
import com.syrobex.tools.lib.concurrent.CompositeCallListener;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.tools.lib.concurrent.TaskController;
import com.syrobex.viewer.mainframe.load.LoaderUtilities;
import com.syrobex.viewer.patientsearch.client.search.SeriesSelection;

import java.awt.Component;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.Closure;
import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Transformer;

public class SeriesLoadingHelper {

  /**
   * Shared, stateless functions, so single instances serve every call.
   */
  public static final Function modelToSeriesRecord = new ModelToSeriesRecordFunction();

  private static final Closure prepareClosure = new EventListenerClosure();

  private static final Transformer uidTransformer = new StudyUidTransformer();

  public static TaskController loadAll(final List models,
      CompositeCallListener compositeCallListener) {
    // Models that NonNullSourceTransformer maps to null are skipped before grouping.
    List dataSources = CollectionUtilities.collectIgnoreNull(models,
        new NonNullSourceTransformer());

    // Maps each DataSource key to the list of items grouped under it.
    Map m = CollectionUtilities.groupRelated(dataSources, new DataSourceTransformer());

    List tasks = new ArrayList();
    // The composite cancellable is given this same list object; startTasksForSource fills it
    // afterwards.
    Cancellable cancellable = CancellableUtilities.createComposite(tasks);

    // Invoker.EVENT_THREAD_INVOKER sets the event thread for the controller's callbacks.
    BasicCompositeTaskController controller = new BasicCompositeTaskController(cancellable,
        compositeCallListener, Invoker.EVENT_THREAD_INVOKER);

    Iterator i = m.entrySet().iterator();
    while (i.hasNext()) {
      Map.Entry entry = (Map.Entry) i.next();
      startTasksForSource((DataSource) entry.getKey(), (List) entry.getValue(), tasks, controller);
    }
    return controller;
  }

  /**
   * Uses the session's load-request handler as the status window's callback.
   */
  public static void loadWithDialog(ViewerSession session, List safeHdrs) {
    loadAll(safeHdrs, createCompositeListener(session, safeHdrs,
        LoaderUtilities.createLoadRequestHandler(session)));
  }

  public static void loadWithDialogUsing(ViewerSession session, List safeHdrs,
      LoadCallback loadCallback) {
    loadAll(safeHdrs, createCompositeListener(session, safeHdrs, loadCallback));
  }

  private static void startTasksForSource(DataSource dataSource, List headers, List createdTasks,
      BasicCompositeTaskController controller) {

    // One set per data source that collects each study-UID key. The same set goes to every group
    // listener of that source, so each listener sees the keys of its sibling groups.
    Set sources = new HashSet();

    // Groups this source's models by the key that StudyUidTransformer returns; each entry's key is
    // later cast to String.
    Map groups = CollectionUtilities.groupRelated(headers, uidTransformer);
    Iterator entries = groups.entrySet().iterator();
    while (entries.hasNext()) {
      Map.Entry entry = (Map.Entry) entries.next();
      List group = (List) entry.getValue();

      sources.add(entry.getKey());

      // Create a listener for this group
      CallListener listener = createGroupListener(group, sources, (String) entry.getKey(),
          controller);

      // The source's settings build one task per group, and each task is added to the list the
      // composite cancellable holds.
      createdTasks.add(dataSource.getSettings().createTask(group, listener));
    }
  }

  private static CallListener createGroupListener(List group, Set sources, String sourceKey,
      BasicCompositeTaskController controller) {
    return new PartialResultCallAdapter(sources, sourceKey, controller, group);
  }

  private static StatusWindow showProgressWindow(ViewerSession session, List safeHdrs,
      LoadCallback loadCallback) {

    // Builds series records for the window and skips models with no SeriesRecord property.
    List collection = CollectionUtilities.collectIgnoreNull(safeHdrs, modelToSeriesRecord);
    CollectionUtils.forAllDo(collection, prepareClosure);

    SeriesSelection sel = new SeriesSelection(collection);

    // Built from the full model list, not only the models that have records.
    Map keyMap = LoaderUtilities.createKeyMap(safeHdrs);

    final RetrieveStatusFrame waiter = new RetrieveStatusFrame("Retrieving offline data",
        session.getSearchConfig(), sel, keyMap, session.getOfflineRetriever(), loadCallback);

    GuiUtilities.centerWindowOnParent(getParentComponent(), waiter);
    waiter.setVisible(true);

    // The window is brought to the front only when the layout setting equals
    // OverlayDisplayMode.SHOW_IN_FRONT.
    if (session.getPreferences().getLayoutSettings().equals(OverlayDisplayMode.SHOW_IN_FRONT)) {
      PlatformGuiUtilities.moveToFront(waiter);
    }

    waiter.refreshStatus();

    // Registered with the session's offline retriever, which tracks the status window.
    session.getOfflineRetriever().addRetriever(waiter);

    return waiter;
  }

  private static CompositeCallListener createCompositeListener(ViewerSession session, List safeHdrs,
      LoadCallback loadCallback) {
    // The window is opened before loading starts. The returned listener is a plain
    // CompositeCallAdapter, so load progress reaches the user through the window.
    showProgressWindow(session, safeHdrs, loadCallback);
    return new CompositeCallAdapter();
  }

  /**
   * Returns null when there is no latest session; otherwise returns that session's primary frame.
   */
  private static Component getParentComponent() {
    final ViewerSession session = SessionManager.getInstance().getLatestSession();
    if (session == null) {
      return null;
    } else {
      return session.getPrimaryFrame();
    }
  }
}
