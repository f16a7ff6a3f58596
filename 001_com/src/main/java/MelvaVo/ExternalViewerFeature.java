package MelvaVo;

import Viewer.Feature.FrameExtender;
import Viewer.Feature.ViewerFeature;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Session.ViewerSession;

/**
 * Registers a third-party viewer that is started with the user's credentials: its settings live
 * under the launcher path, its client defaults to the given executable path, and each viewer
 * frame gets the launch action the subclass makes.
 */
public abstract class ExternalViewerFeature extends ThirdPartyLauncherFeature {

	private final String launcherPath;
	private final String defaultExecutablePath;

	/**
	 * @param executableName the program's file name, which the default executable path ends in
	 */
	protected ExternalViewerFeature(String name, String executableName, String launcherPath, String defaultExecutablePath) {
		super(name);
		this.launcherPath = launcherPath;
		this.defaultExecutablePath = defaultExecutablePath;
	}

	@Override
	public String getName() {
		return getConfigName();
	}

	protected abstract ExternalViewerLaunchHandler createAction(ViewingFrame frame, ExternalViewerServerSettings feature);

	@Override
	public ViewerFeature createFeature(ViewerSession session) {
		return new ExternalViewerServerSettings(session, launcherPath, defaultExecutablePath, getConfigName());
	}

	@Override
	protected FrameExtender createDefaultFrameExtender(VersionedFeature feature, ViewingFrame frame) {
		return new HandlerFrameExtender(frame, createAction(frame, (ExternalViewerServerSettings) feature));
	}
}
