/*
 * Ignores every event and never throws; shared as AccessGrantListener.noOp.
 */
package MelvaVo;

final class NoOpAccessGrantListener implements AccessGrantListener {
	
	@Override
	public void onStatusMessage(String a_message) {}

	@Override
	public void onStopped() {}

	@Override
	public void onStarted() {}
}
