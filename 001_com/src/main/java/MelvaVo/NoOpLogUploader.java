/*
 * Implements LogUploader with an uploadLogs that does nothing.
 */
package MelvaVo;

final class NoOpLogUploader implements LogUploader {

	@Override
	public void uploadLogs(boolean automatic) {
		// do nothing
	}

}
