/*
 * Per-version factory that creates the launch handler, the preference panel and the frame extender
 * for a versioned feature and a frame.
 */
package MelvaVo;

import Viewer.Feature.FrameExtender;

public interface ViewerFactory {
    LaunchHandler createHandler(VersionedFeature feature, Viewer.Gui.Mainframe.ViewingFrame frame);

    Viewer.Preferences.PreferencePanel createPreferences(Viewer.Session.ViewerSession session, LaunchHandler handler);

    FrameExtender createFrameExtender(VersionedFeature feature, Viewer.Gui.Mainframe.ViewingFrame frame);
}
