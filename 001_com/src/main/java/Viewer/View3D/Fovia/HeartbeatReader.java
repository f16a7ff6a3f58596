package Viewer.View3D.Fovia;

import java.io.IOException;

class HeartbeatReader implements Runnable {
	final HeartbeatMonitor monitor;

	HeartbeatReader(HeartbeatMonitor parent) {
		this.monitor = parent;
	}

	@Override
	public void run() {
		System.out.println("Starting HeartbeatReaderThread");
		// Counts as a heartbeat at start so the time does not look stale before the first byte.
		monitor.updateHeartbeat();

		try {
			int in;

			// Any byte other than a newline counts as a heartbeat; a newline or end of stream ends reading.
			while ((in = monitor.input.read()) != -1 && in != '\n') {
				monitor.updateHeartbeat();
			}

			System.out.println("HeartbeatReader terminate received.");
		} catch (IOException e) {
			e.printStackTrace();
		}

		System.out.println("HeartbeatReader about to exit.");
		// Zero marks the end of heartbeats whether the stream ended, a newline came, or reading
		// failed.
		monitor.clearHeartbeat();

		// Wakes any thread waiting on the monitor for the reader to end.
		synchronized (monitor) {
			monitor.notifyAll();
		}
	}
}
