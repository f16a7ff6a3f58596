/*
 * A launch handler whose feature is its external viewer settings. The settings are passed to the
 * superclass as the feature. getSettings and getFeature both return that same object, cast back to
 * ExternalViewerSettings.
 */
package MelvaVo;

import Viewer.Feature.ViewerFeature;
import Viewer.Gui.Mainframe.ViewingFrame;

public abstract class SettingsLaunchHandler extends LaunchHandler {
   public SettingsLaunchHandler(ViewingFrame frame, ExternalViewerSettings settings) {
      super(frame, settings);
   }

   public final ExternalViewerSettings getSettings() {
      return (ExternalViewerSettings)super.getFeature();
   }

   @Override
   protected ViewerFeature getFeature() {
      return this.getSettings();
   }
}
