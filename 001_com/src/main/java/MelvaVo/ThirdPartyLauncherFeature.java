/*
 * A base factory for features that launch a third-party program, identified by a config name.
 * configureSettings copies options named as name-key from a configuration map into the preference
 * node under the feature's launch path. createExtender returns an extender only for viewing
 * frames, taken from the session's versioned feature. The factory of that feature's current
 * version builds the extender, or, when there is none, createDefaultFrameExtender does, which
 * throws unless a subclass overrides it. The feature reports itself as not enabled unless a
 * subclass overrides isEnabled.
 */
package MelvaVo;

import Viewer.Feature.FrameExtender;
import Viewer.Feature.FrameExtenderFactory;
import Viewer.Gui.Mainframe.ViewerFrame;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Session.ViewerSession;

import com.google.common.base.Preconditions;

import java.util.Map;

public abstract class ThirdPartyLauncherFeature extends FrameExtenderFactory {
   public static final String APPLICATION_PATH_KEY = "ApplicationPath";
   private final String name;

   protected ThirdPartyLauncherFeature(String name) {
      this.name = name;
   }

   public final String getLaunchPath() {
      // For example, config name Foo gives /Launch3rdParty/Foo.
      return "/Launch3rdParty/" + this.getConfigName();
   }

   protected final void setPropertyIfPresent(PreferenceNode node, String key, Object value) {
      if(value != null) {
         // Values are cast to String, so a non-String value throws ClassCastException; null values
         // are skipped.
         node.putString(key, (String)value);
      }

   }

   public boolean isAvailable(ViewerSession session) {
      return true;
   }

   /**
    * Subclasses can extend this list; configureSettings looks up each key in the options with the
    * name prefix added.
    */
   public String[] getPropertyKeys() {
      return new String[]{"ApplicationPath"};
   }

   @Override
   public void configureSettings(PreferenceNode clientConfiguration, Map configurationOptions) {
      PreferenceNode preferences = clientConfiguration.getNode(this.getLaunchPath());
      for(String key : this.getPropertyKeys()) {
         // For example, name Foo and key ApplicationPath give Foo-ApplicationPath. Keys missing
         // from the map leave the preference untouched.
         String globalKey = this.name + "-" + key;
         if(configurationOptions.containsKey(globalKey)) {
            this.setPropertyIfPresent(preferences, key, configurationOptions.get(globalKey));
         }
      }

   }

   public final String getConfigName() {
      return this.name;
   }

   @Override
   public boolean isEnabled() {
      return false;
   }

   @Override
   public final FrameExtender createExtender(ViewerFrame frame) {
      // Only ViewingFrame frames get an extender; other frames get null.
      if(!(frame instanceof ViewingFrame)) {
         return null;
      } else {
         ViewerSession session = frame.getSession();
         // Fails with IllegalStateException when the session's handler for this feature is not a
         // VersionedFeature.
         Preconditions.checkState(session.getFeatureHandler(this) instanceof VersionedFeature);
         VersionedFeature feature = (VersionedFeature)session.getFeatureHandler(this);
         ViewerFactory factory = feature.getCurrentVersion();
         return factory != null?factory.createFrameExtender(feature, (ViewingFrame)frame):this.createDefaultFrameExtender(feature, (ViewingFrame)frame);
      }
   }

   protected FrameExtender createDefaultFrameExtender(VersionedFeature feature, ViewingFrame frame) {
      throw new IllegalStateException(this.getName() + "] Must implement a createDefaultFrameExtender method when no Facades are available.");
   }
}
