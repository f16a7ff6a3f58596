/*
 * Keeps each live network connection in a static registry keyed by connection id, so static
 * lookups can reach it. The constructor registers the instance. establishedConnection must run
 * next to build and start the stream sessions, one per stream type. The consumer provider routes
 * incoming messages to those sessions. exception and closeAll both end in close, which tears down
 * the sessions, the channel and the registry entry.
 */
package com.syrobex.volumerendering.service.lib;

import com.google.common.collect.Maps;
import com.syrobex.volumerendering.lib.logging.Logger;
import com.syrobex.volumerendering.lib.logging.NetworkMessage;
import com.syrobex.volumerendering.service.protocol.MessageConsumer;
import com.syrobex.volumerendering.service.protocol.MessageDispatcher;
import com.syrobex.volumerendering.service.protocol.StreamSession;
import com.syrobex.volumerendering.service.protocol.StreamType;

import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import org.jboss.netty.channel.Channel;

public class ServerConnection {
	/**
	 * Shared by every instance; the constructor adds each entry and only close removes it.
	 */
	private static Map mServerConnections = Maps.newConcurrentMap();
	
	/**
	 * Filled by establishedConnection; a later session with the same stream type replaces the
	 * earlier entry.
	 */
	final Map mStreamSessions = Maps.newConcurrentMap();
	private final UUID mConnectionId;
	private final Channel mChannel;
	
	private final StreamSessionFactory mObjectFactory;
	private final Logger mLogger;
	
	public ServerConnection(UUID connectionId, String eventRecorderLabel, Channel channel, StreamSessionFactory objectFactory) {
		mConnectionId = connectionId;
		mChannel = channel;
		mObjectFactory = objectFactory;
		mLogger = new Logger(mObjectFactory.createEventRecorder(connectionId.toString(), eventRecorderLabel));

		mServerConnections.put(mConnectionId, this);		
	}
	
	public StreamSession getStreamSession(StreamType streamType) {
		return (StreamSession) mStreamSessions.get(streamType);
	}
	
	public UUID getConnectionId() {
		return mConnectionId;
	}
	
	public Logger getLogger() {
		return mLogger;
	}
	
	/**
	 * Expects a registered id; getSession returns null once close has removed it.
	 */
	public static Logger getLogger(UUID connId) {
		return getSession(connId).getLogger();
	}
	
	public static ServerConnection getSession(UUID serverConnectionId) {
		return (ServerConnection) mServerConnections.get(serverConnectionId);
	}

	public MessageDispatcher.ConsumerProvider getMessageConsummers() {
		// The provider reads the map on each call, so it sees sessions added later and returns
		// null for a type that has no session.
		return new MessageDispatcher.ConsumerProvider() {
			@Override
			public MessageConsumer getMessageConsumer(StreamType type) {
				StreamSession session = (StreamSession) mStreamSessions.get(type);
				if (session == null) {
					return null;
				} else {
					return session.getMessageConsumer();
				}
			}
		};
	}

	public void establishedConnection() {
		Iterator i = mObjectFactory.createSessions(mChannel, mConnectionId).iterator();
		while (i.hasNext()) {
			StreamSession session = (StreamSession) i.next();		
			mStreamSessions.put(session.getStreamType(), session);
			session.init();
		}
	}
	
	public void close() {
		for (Iterator i = mStreamSessions.values().iterator(); i.hasNext(); ) {
			StreamSession session = (StreamSession) i.next();
			session.destroy();
		}
		// Sessions are destroyed before the channel is closed, and the registry entry is dropped
		// last.
		mChannel.close();
		
		mLogger.log("7a152f4f-4e58-4b34-949a-cb8783ea4907", NetworkMessage.TCP_CONNECTION_CLOSED, mConnectionId.toString());
		mServerConnections.remove(mConnectionId);
	}


	public void exception(Throwable ex) {
		mLogger.log("6c9ff1ad-0bda-44d3-a464-d4312c44ae77", NetworkMessage.SERVER_CONNECTION_EXCEPTION, ex, mConnectionId.toString());
		close();
	}

	public static void closeAll() {
		// The concurrent map's iterator tolerates each close removing its entry during this loop.
		for (Iterator i = mServerConnections.values().iterator(); i.hasNext(); ) {
			ServerConnection connection = (ServerConnection) i.next();
			
			connection.close();
		}
	}	
}
