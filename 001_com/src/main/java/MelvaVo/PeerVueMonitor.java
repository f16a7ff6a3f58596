package MelvaVo;

/**
 * Per-version controller that PeerVueSettings registers with, configures for a system id and
 * resets on load.
 */
public interface PeerVueMonitor extends ViewerFactory {
	public void register(PeerVueSettings peerVueFeature);

	public void configure(String sysID, String xmlCommandDirectoryName);

	public void reset(String sysID);

	public boolean canUse(PeerVueSettings peerVueFeature);

	public boolean isReady(PeerVueSettings peerVueFeature);
}
