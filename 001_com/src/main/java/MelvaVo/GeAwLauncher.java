/*
 * Tracks which patients have an open session through a patient-to-ID map, and starts launch tasks
 * through the launch handler. Those tasks read and update the map. Callbacks registered here are
 * told when each task's process finishes.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.ViewingFrame;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;

public class GeAwLauncher
{
  private List<GeAwLaunchCallback> callbacks = new ArrayList();
  Map<String, Integer> uniqueIdsByPatient = new HashMap();
  Integer nextUniqueId = Integer.valueOf(1);

  void launch(GeAwSettings settings, String action, ViewingFrame frame, ImageIcon icon) {
    LaunchHandler.launchAsync(frame, action, icon, createLaunchTask(settings, action, frame));
  }

  boolean isLaunched(String patientId) {
    return uniqueIdsByPatient.containsKey(patientId);
  }

  int getLaunchCount() {
    return uniqueIdsByPatient.size();
  }

  void addCallback(GeAwLaunchCallback callback) {
    callbacks.add(callback);
  }

  void removeCallback(GeAwLaunchCallback callback) {
    callbacks.remove(callback);
  }

  final void notifyCallbacks() {
    // Iterates over a copy, so a callback may remove itself while being notified.
    for (GeAwLaunchCallback callback : new ArrayList<GeAwLaunchCallback>(callbacks))
      callback.onLaunchFinished();
  }

  private LaunchTask createLaunchTask(GeAwSettings settings, String action, ViewingFrame frame)
  {
    // With a null frame the patient ID is empty; otherwise it comes from the frame's selected
    // series.
    String patientId = frame == null ? "" : frame.getViewingArea().getSelectedSeriesView().getDataset().getSeriesHeader().getPatientId();

    return new GeAwLaunchTask(this, frame, patientId, action, settings, frame);
  }
}
