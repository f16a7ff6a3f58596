/*
 * Tracks, per study instance UID, whether mammography CAD reports exist, and starts loading them
 * on demand. indexReports groups the report data sources by study UID and has to run before
 * requestStudy does anything. requestStudy then starts a load through MammoCadReportLoader, unless
 * the study already has a status or a load in flight. During the load, StudyLoadCallListener
 * writes TRUE into statusByStudy for each parsed report. When the load ends, it drops the
 * in-flight mark and sets FALSE if nothing was found. clear empties all three maps and sets, and
 * resets the initialized flag.
 */
package com.syrobex.viewer.mammocad;

import DataStructures.CollectionUtilities;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Util.Log;

import com.syrobex.tools.lib.concurrent.Cancellable;
import com.syrobex.tools.lib.concurrent.CompositeCallListener;
import com.syrobex.viewer.mammocad.MammoCadViewingFrameController.ExistenceStatus;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CadStatusCache {

  private final ViewingFrame viewer;
  /**
   * Report data sources grouped by study UID, filled by indexReports and read when a study's load
   * starts.
   */
  private final Map reportsByStudy = new HashMap();
  final Map statusByStudy = new HashMap();

  /**
   * Studies with a load in flight, so a repeated request during loading does not start a second
   * load.
   */
  final Set loadedStudies = new HashSet();
  final ReportCallback callback;

  private boolean initialized = false;

  public CadStatusCache(ViewingFrame viewer, ReportCallback callback) {
    this.viewer = viewer;
    this.callback = callback;
  }

  void indexReports(List dataSources) {
    StudyUidTransformer transformer = new StudyUidTransformer(this);
    reportsByStudy.putAll(CollectionUtilities.groupRelated(dataSources, transformer));

    initialized = true;
  }

  void requestStudy(String studyUid) {
    if (statusByStudy.containsKey(studyUid)) {
      return;
    }
    if (loadedStudies.contains(studyUid)) {
      return;
    }
    // Before indexReports has run there is nothing to look up, so the request is dropped rather
    // than wrongly marking the study as having no reports.
    if (!initialized) {
      return;
    }
    loadStudy(studyUid);
  }

  public ExistenceStatus getStatus(String studyUid) {
    ExistenceStatus status = (ExistenceStatus) statusByStudy.get(studyUid);
    return status != null ? status : ExistenceStatus.UNKNOWN;
  }

  private void loadStudy(String studyUid) {
    Log.trace("Loading mammography CAD structured reports for study instance uid: " + studyUid);
    List studyReports = (List) reportsByStudy.get(studyUid);
    if (studyReports == null || studyReports.isEmpty()) {
      markNoReports(studyUid);
      return;
    }

    startLoad(studyUid, studyReports);
  }

  private void startLoad(String studyUid, List studyReports) {
    Cancellable task = MammoCadReportLoader.load(viewer.getSession(), studyReports, createListener(studyUid));
    viewer.getFrameContext().getLoadContext().addCancellable(task);
    loadedStudies.add(studyUid);
  }

  private CompositeCallListener createListener(final String studyUid) {
    return new StudyLoadCallListener(this, studyUid);
  }

  final void markNoReports(String studyUid) {
    ExistenceStatus existing = (ExistenceStatus) statusByStudy.get(studyUid);
    // A TRUE status set by a loaded report is kept; only a study with no status yet becomes FALSE.
    if (existing != null) {
      return;
    }
    ExistenceStatus status = ExistenceStatus.FALSE;
    Log.trace("No mammography CAD structured reports for study instance uid: " + studyUid);
    statusByStudy.put(studyUid, status);
  }

  public void clear() {
    reportsByStudy.clear();
    statusByStudy.clear();
    loadedStudies.clear();
    this.initialized = false;
  }
}
