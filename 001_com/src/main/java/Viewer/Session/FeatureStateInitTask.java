/*
 * Creates a feature's session state from its factory as a Callable whose result is the created
 * feature.
 */
package Viewer.Session;

import Viewer.Feature.FeatureException;
import Viewer.Feature.FrameExtenderFactory;
import Viewer.Feature.ViewerFeature;

import com.syrobex.lib.logging.DebugUtilities.Instrumentor;

import java.util.concurrent.Callable;

final class FeatureStateInitTask implements Callable {
  
  final FrameExtenderFactory feature;
  final ViewerSession session;
  
  FeatureStateInitTask(FrameExtenderFactory feature, ViewerSession session) {
    this.feature = feature;
    this.session = session;
    }
  
  public ViewerFeature initFeatureState() throws FeatureException {
    Instrumentor instrumentor = new Instrumentor();
    try {
      return feature.createFeature(session);
    } finally {
      if (instrumentor.getElapsedTimeMs() > 100) {
        instrumentor.printTimingDebugAndReset("Initing feature session state: " + feature.getName());
      }
    }
  }
  
  @Override
  public Object call() throws Exception {
    return initFeatureState();
  }
}
