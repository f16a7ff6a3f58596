/*
 * Records when the last heartbeat byte arrived on an input stream. startReader runs a
 * HeartbeatReader thread that updates the time per byte, sets it to 0 when reading ends, then
 * notifies threads waiting on this monitor.
 */
package Viewer.View3D.Fovia;

import java.io.InputStream;
import java.util.concurrent.atomic.AtomicLong;

class HeartbeatMonitor {
	final InputStream input;
	/**
	 * Milliseconds since the epoch of the last heartbeat, or 0 after the reader exits; atomic
	 * because the reader thread writes it.
	 */
	private AtomicLong lastHeartbeat = new AtomicLong();

	HeartbeatMonitor(InputStream input) {
		this.input = input;
		this.lastHeartbeat.set(System.currentTimeMillis());
	}

	public long getLastHeartbeat() {
		return lastHeartbeat.get();
	}

	final void updateHeartbeat() {
		lastHeartbeat.set(System.currentTimeMillis());
	}

	final void clearHeartbeat() {
		lastHeartbeat.set(0);
	}

	final void startReader() {
		HeartbeatReader reader = new HeartbeatReader(this);
		new Thread(reader, "HeartbeatReaderThread").start();
	}
}
