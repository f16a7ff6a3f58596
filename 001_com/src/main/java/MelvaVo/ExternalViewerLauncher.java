/*
 * Base for launchers of external viewers. Each frame gets an ExternalViewerFrameExtender built
 * around a launch item from the subclass hook. Every feature is an ExternalViewerSettings with
 * this launcher's path and name.
 */
package MelvaVo;

import Viewer.Feature.FrameExtender;
import Viewer.Feature.ViewerFeature;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Session.ViewerSession;

public abstract class ExternalViewerLauncher extends ThirdPartyLauncherFeature {
	protected ExternalViewerLauncher(String name) {
		super(name);
	}

	/**
	 * Called once per frame extender.
	 */
	protected abstract LaunchHandler createLaunchItem(ExternalViewerSettings feature, ViewingFrame viewerFrame);

	@Override
	public ViewerFeature createFeature(ViewerSession session) {
		return new ExternalViewerSettings(getLaunchPath(), session, getName());
	}

	@Override
	protected FrameExtender createDefaultFrameExtender(VersionedFeature feature, ViewingFrame viewerFrame) {
		ExternalViewerSettings f = (ExternalViewerSettings) feature;
		LaunchHandler launchItem = createLaunchItem(f, viewerFrame);
		// The same launch item serves both as the extender's handler and as the panel's item.
		return new ExternalViewerFrameExtender(this, viewerFrame, launchItem, f, launchItem);
	}
}
