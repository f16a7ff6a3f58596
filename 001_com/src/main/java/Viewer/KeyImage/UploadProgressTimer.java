package Viewer.KeyImage;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The Progress Meter advancer is used to simulate smooth movement of the
 * progress bar during the course of a long upload task.
 */
final class UploadProgressTimer implements ActionListener
{
	final DicomUploadClient client;

	private final long durationMillis;
	private final long startTimeMillis;

	UploadProgressTimer(DicomUploadClient client, long durationMillis) {
		this.client = client;
		this.durationMillis = durationMillis;
		this.startTimeMillis = System.currentTimeMillis();
	}

	/**
	 * The progress bar advances an asymptotic rate toward some progress along
	 * its total length.
	 */
	@Override
	public void actionPerformed(ActionEvent event) {
		// Example, with FINAL_PROGRESS 0.9: at one duration elapsed prog is 0.5, giving 0.95;
		// progress nears but never reaches 1.
		long timeElapsed = System.currentTimeMillis() - startTimeMillis;
		final double k = 0.5; // rate
		// Dividing and then multiplying by (1 - k) cancels, leaving prog = 1 -
		// 0.5^(elapsed/duration).
		final double prog = (1 - Math.pow(k, (double)timeElapsed / durationMillis)) / (1 - k) * (1 - k);
		final double scaled = (1 - DicomUploadClient.FINAL_PROGRESS) * prog;
		final double progress = DicomUploadClient.FINAL_PROGRESS + scaled;
		client.progressMeter.advanceMeter(progress);
	}
}
