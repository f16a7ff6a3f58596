/*
 * Launcher entry for PeerVue, registered under the path "/Launch3rdParty/PeerVue". Its
 * availability and feature both come from PeerVueSettings.
 */
package MelvaVo;

import Viewer.Feature.ViewerFeature;
import Viewer.Session.ViewerSession;

public class PeerVueLauncher extends ThirdPartyLauncherFeature {
	private static final String DISPLAY_NAME = "PeerVue";
	private static final String NAME = "PeerVue";
	static final String LAUNCH_PATH = "/Launch3rdParty/" + NAME;

	public PeerVueLauncher() {
		super(NAME);
	}

	@Override
	public boolean isAvailable(ViewerSession session) {
		// The third argument makes a check-only instance, so this probe neither registers with the
		// monitor nor configures it.
		PeerVueSettings f = new PeerVueSettings(session, getName(), true);
		// The current version must be a PeerVueMonitor, or the cast throws.
		return ((PeerVueMonitor) f.getCurrentVersion()).isReady(f);
	}

	@Override
	public String getDescription() {
		return DISPLAY_NAME;
	}

	@Override
	public ViewerFeature createFeature(ViewerSession session) {
		return new PeerVueSettings(session, getName());
	}

	@Override
	public String getName() {
		return NAME;
	}

	@Override
	public String[] getPropertyKeys() {
		return PeerVueSettings.PREFERENCE_KEYS;
	}

}
