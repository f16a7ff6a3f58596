/*
 * Loads and parses a study's mammography CAD structured reports in two asynchronous steps. load
 * starts a composite lookup of series locations. SeriesLoadCallAdapter receives the results and
 * calls executeLoad, which parses the located series in a ReportParseCallable and delivers results
 * on the event thread. Partial results, errors and completion reach the caller's listener through
 * taskController. The controller returned by load cancels whichever step runningTask holds.
 */
package com.syrobex.viewer.mammocad;

import MelvaVo.MammoCadParser;
import MelvaVo.MammoCadSrParser;

import Viewer.Session.ViewerSession;

import com.syrobex.tools.lib.concurrent.AccumulatingCallListener;
import com.syrobex.tools.lib.concurrent.BasicCompositeTaskController;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Cancellable;
import com.syrobex.tools.lib.concurrent.CompositeCallListener;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.viewer.mainframe.load.LoaderUtilities;

import java.util.List;

import org.apache.commons.collections.Predicate;

public class MammoCadReportLoader {

  /**
   * Matches the Mammography CAD SR SOP Class UID.
   */
  static final Predicate sopClassPredicate = sopClassMatcher("1.2.840.10008.5.1.4.1.1.88.50");

  final ViewerSession session;
  private final List sourceList;
  final BasicCompositeTaskController taskController;
  final MammoCadParser reportParser;

  /**
   * SeriesLoadCallAdapter swaps this from the lookup task to the parse task. It starts as the null
   * cancellable, so a cancel before loading starts does nothing.
   */
  Cancellable runningTask;

  public static Cancellable load(ViewerSession session, List sourceList, CompositeCallListener task) {
    MammoCadReportLoader loader = new MammoCadReportLoader(session, sourceList, task);
    loader.startLoading();
    return loader.taskController;
  }

  {
    this.reportParser = new MammoCadSrParser();
    this.runningTask = Cancellable.NULL_INSTANCE;
  }

  private MammoCadReportLoader(ViewerSession session, List sourceList, CompositeCallListener task) {
    this.session = session;
    this.sourceList = sourceList;
    // The controller is built in the constructor, before startLoading runs, so callbacks and
    // cancellation have a target from the first step.
    this.taskController = new BasicCompositeTaskController(createCancellable(), task, Invoker.EVENT_THREAD_INVOKER);
  }

  private void startLoading() {
    this.runningTask = LoaderUtilities.startComposite(sourceList, createCompletionListener());
  }

  private CompositeCallListener createCompletionListener() {
    return new AccumulatingCallListener(new SeriesLoadCallAdapter(this));
  }

  Cancellable executeLoad(List locations) {
    ReportLoadErrorCallAdapter errorHandler = new ReportLoadErrorCallAdapter(this);
    return CallableUtilities.execute(new ReportParseCallable(this, locations), errorHandler,
        Invoker.EVENT_THREAD_INVOKER);
  }

  private Cancellable createCancellable() {
    return new LoaderCancellable(this);
  }

  private static Predicate sopClassMatcher(String sopClass) {
    return new SopClassPredicate(sopClass);
  }
}
