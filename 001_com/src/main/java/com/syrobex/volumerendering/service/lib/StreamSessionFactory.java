package com.syrobex.volumerendering.service.lib;

import com.syrobex.core.eventrecording.lib.EventRecorder;
import com.syrobex.lib.logging.Debug;
import com.syrobex.lib.logging.DebugEventRecorder;

import java.util.List;
import java.util.UUID;

import org.jboss.netty.channel.Channel;

public abstract class StreamSessionFactory {
	/**
	 * Subclasses should create and return the {@link StreamSession}s for this connection.
	 *
	 * @return a collection of {@link StreamSession}
	 */
	public abstract List createSessions(Channel channel, UUID connectionId);

	/**
	 * Creates an EventRecorder that should be used by the {@link ServerConnection} that creates
	 * this object.
	 *
	 * @param sessionId an identifier for this particular session.
	 * @return a new EventRecorder
	 */
	public EventRecorder createEventRecorder(String sessionId, String eventRecorderLabel) {
		Debug debug = null;
		String server = VolumeRenderingService.getLogFilePath();

		if (server != null) {
			String fileName = server + '.' + eventRecorderLabel + ".log";
			debug = new Debug(sessionId, fileName, "ALL");
		}
		return new DebugEventRecorder(debug);
	}
}
