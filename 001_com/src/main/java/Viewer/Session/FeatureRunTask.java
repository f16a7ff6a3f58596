/*
 * Calls a feature's onLoad when run; run does not use the stored session.
 */
package Viewer.Session;

import Viewer.Feature.ViewerFeature;

class FeatureRunTask implements Runnable {
  final ViewerFeature feature;
  final ViewerSession session;
  
  FeatureRunTask(ViewerSession session, ViewerFeature feature) {
    this.session = session;
    this.feature = feature;
  }
  
  @Override
  public void run() {
    feature.onLoad();
  }
}
