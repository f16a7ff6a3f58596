package MelvaVo;

/**
 * Per-version controller that PeerVueFeature2 registers with, configures for a system id and
 * resets on load.
 */
public interface PeerVueMonitor extends ViewerFactory {
	public void register(PeerVueFeature2 peerVueFeature);

	public void configure(String sysID, String xmlCommandDirectoryName);

	public void reset(String sysID);

	public boolean canUse(PeerVueFeature2 peerVueFeature);

	public boolean isReady(PeerVueFeature2 peerVueFeature);
}
