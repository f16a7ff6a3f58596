/*
 * Provides the TraumaCad thin client. Its settings object keeps the server base URL under the
 * fixed launcher node, and each frame gets a TraumaCadFeature wrapped in a frame extender.
 * configureSettings copies a server URL from a configuration map into that node.
 */
package MelvaVo;

import Viewer.Feature.FrameExtender;
import Viewer.Feature.ViewerFeature;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Session.ViewerSession;

import java.util.Map;

public class TraumaCadProvider extends ThirdPartyLauncherFeature {

	private static final String DISPLAY_NAME = "TraumaCad Thin Client";
	private static final String NAME = "TraumaCadThinClient";
	static final String LAUNCHER_PATH = "/Launch3rdParty/" + NAME;

	public TraumaCadProvider() {
		super(NAME);
	}

	@Override
	protected FrameExtender createDefaultFrameExtender(VersionedFeature settings, ViewingFrame frame) {
		TraumaCadFeature feature = new TraumaCadFeature((TraumaCadSettings)settings, frame);
		// The same TraumaCadFeature serves as the extender's launch handler and as the action its
		// preferences page refreshes.
		return new TraumaCadFrameExtender(this, frame, feature, settings, feature);
	}

	@Override
	public ViewerFeature createFeature(ViewerSession session) {
		return new TraumaCadSettings(session, getName());
	}

	@Override
	public String getName() {
		return DISPLAY_NAME;
	}

	@Override
	public void configureSettings(PreferenceNode configNode, Map configs) {
		PreferenceNode node = configNode.getNode(LAUNCHER_PATH);
		// The map key looked up is TraumaCadThinClient-ServerBaseURL.
		setPropertyIfPresent(node, ServerUrlSettings.SERVER_BASE_URL_KEY, 
				configs.get(NAME + '-' + ServerUrlSettings.SERVER_BASE_URL_KEY));
	}

}
