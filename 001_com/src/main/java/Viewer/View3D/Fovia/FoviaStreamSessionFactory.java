/*
 * Builds the server-side sessions for each new channel. One is a Fovia session over a
 * shared-memory channel named after the session id; the other is a volume-load session on the
 * channel itself.
 */
package Viewer.View3D.Fovia;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.volumerendering.service.lib.FoviaServerSession;
import com.syrobex.volumerendering.service.lib.StreamSessionFactory;
import com.syrobex.volumerendering.service.lib.VolumeLoadServerSession;
import com.syrobex.volumerendering.service.protocol.MappedByteBufferCommunicationChannelProvider;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.jboss.netty.channel.Channel;

class FoviaStreamSessionFactory extends StreamSessionFactory {

	@Override
	public List createSessions(Channel channel, UUID sessionId) {
		ArrayList sessions = Lists.newArrayList();

		try {
			// If the shared-memory channel cannot be created, the failure is logged and the list
			// holds only the volume-load session, so callers get one or two sessions.
			sessions.add(createFoviaSession(sessionId));
		} catch (IOException e) {
			DebugUtilities.printException("Unable to create a fovia server shared memory stream.", e);
		}

		sessions.add(new VolumeLoadServerSession(channel));
		// Returned as an immutable copy, with the Fovia session first when present.
		return ImmutableList.copyOf(sessions);
	}

	private FoviaServerSession createFoviaSession(UUID sessionId) throws IOException {
		return new FoviaServerSession(new MappedByteBufferCommunicationChannelProvider(sessionId.toString(), true));
	}
}
