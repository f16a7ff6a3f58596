/*
 * Launcher for the ResolutionMD thin client. It builds ResolutionMdFeature settings and a frame
 * extender whose launch action is a ResolutionMdExternalViewer. configureSettings copies a server
 * URL from a configuration map into the launch-path node.
 */
package MelvaVo;

import Viewer.Feature.FrameExtender;
import Viewer.Feature.ViewerFeature;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Session.ViewerSession;

import java.util.Map;

public class ResolutionMdLauncher extends ThirdPartyLauncherFeature {
	private static final String DISPLAY_NAME = "ResolutionMD Thin Client";
	private static final String NAME = "ResolutionMDThinClient";
	static final String LAUNCH_PATH = "/Launch3rdParty/ResolutionMDThinClient";

	public ResolutionMdLauncher() {
		super(NAME);
	}

	@Override
	protected FrameExtender createDefaultFrameExtender(VersionedFeature feature, ViewingFrame viewerFrame) {
		final ResolutionMdFeature f = (ResolutionMdFeature) feature;
		final ResolutionMdExternalViewer resolutionMdExternalViewer = new ResolutionMdExternalViewer(f, viewerFrame);
		// One viewer object serves as both handler and viewer item, and the feature is passed
		// twice, once generic and once cast.
		return new ResolutionMdFrameExtender(this, viewerFrame, resolutionMdExternalViewer, feature, f, resolutionMdExternalViewer);
	}

	@Override
	public ViewerFeature createFeature(ViewerSession session) {
		// getName returns the display name here, not the NAME passed to the base constructor.
		return new ResolutionMdFeature(session, getName());
	}

	@Override
	public String getName() {
		return DISPLAY_NAME;
	}

	@Override
	public void configureSettings(PreferenceNode configNode, Map configuration) {
		// Reads the key "ResolutionMDThinClient-ServerBaseURL"; the value is null when the map
		// lacks it.
		setPropertyIfPresent(configNode.getNode(LAUNCH_PATH), "ServerBaseURL", configuration.get(NAME
				+ "-" + "ServerBaseURL"));
	}
}
