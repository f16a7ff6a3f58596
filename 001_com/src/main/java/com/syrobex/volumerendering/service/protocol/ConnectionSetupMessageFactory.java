/*
 * Builds and parses the connection-management messages exchanged before normal traffic: the
 * encryption-type message and the connect request and reply. Each message begins with a short tag
 * that the matching reader checks before decoding, and each is wrapped as a VolumeRenderingMessage
 * on the connection-management stream. The server answers a parsed request through
 * handleConnectRequest. validateEncryptionTypeMessagePrefix lets a receiver reject a stream whose
 * first bytes cannot be that encryption message.
 */
package com.syrobex.volumerendering.service.protocol;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;

public class ConnectionSetupMessageFactory {
    static final int CONNECT_REQUEST_MESSAGE_TAG = 1;
    static final int CONNECT_REPLY_MESSAGE_TAG = 2;
    static final int ENCRYPTION_TYPE_MESSAGE_TAG = 0xBCDE;
    
    public static final int MAJOR_VERSION = 1;
    public static final int MINOR_VERSION = 0;

    private static final ImmutableMap CLIENT_CAPABILITIES = ImmutableMap.of();
    private static final ImmutableMap SERVER_CAPABILITIES = ImmutableMap.of();

    /**
     * Payload is the 2-byte tag followed by the 2-byte encryption type, 4 bytes in all.
     */
    public static VolumeRenderingMessage getEncryptionTypeMessage(boolean useSSL) {
        ChannelBuffer message = ChannelBuffers.dynamicBuffer();
        message.writeShort(ENCRYPTION_TYPE_MESSAGE_TAG);   // Message tag
        message.writeShort(new EncryptionTypeMessage(useSSL).getEncryptionType());
        return new VolumeRenderingMessage(StreamType.CONNECTION_MANAGEMENT_STREAM, message);        
    }

    public static boolean isSslEncryptionTypeMessage(ChannelBuffer buffer) throws ConnectionManagementException {
        // 0xBCDE does not fit a signed short, so the tag is read unsigned; a signed read would
        // give a negative number and never match.
        int messageTag = buffer.readUnsignedShort();
        if (messageTag != ENCRYPTION_TYPE_MESSAGE_TAG) {
            throw new ConnectionManagementException("Unexpected message tag: " + messageTag + " for EncryptionType message");
        }
        return (new EncryptionTypeMessage(buffer.readShort())).isSsl();
    }

    public static int getEncryptionTypeMessageLength() {
        // 12 bytes = 4-byte stream id + 4-byte length + 2-byte tag + 2-byte encryption type,
        // matching the layout in getEncryptionTypeMessagePrefix.
        return 12;
    }

    public static VolumeRenderingMessage getConnectRequest(String clientId, String sessionId, String user, String ipAddress) throws UnsupportedEncodingException {
        ConnectRequest cr = new ConnectRequest(clientId, sessionId, user, ipAddress, getSupportedProtocolVersions(), CLIENT_CAPABILITIES);
        return serializeConnectRequest(cr);
    }

    public static void writeSupportedMetaVersions(ChannelBuffer message) {
        ImmutableList supportedProtocolVersions = ConnectionSetupMessageFactory.getSupportedProtocolVersions();
        // Layout: an int count, then a short major and a short minor for each version.
        message.writeInt(supportedProtocolVersions.size());
        for (Iterator i = supportedProtocolVersions.iterator(); i.hasNext();) {
            MetaProtocolVersion mpv = (MetaProtocolVersion) i.next();
            message.writeShort(mpv.getMajorVersion());
            message.writeShort(mpv.getMinorVersion());
        }
    }

    public static ImmutableList getSupportedProtocolVersions() {
        // Currently a single version, 1.0.
        return ImmutableList.of(new MetaProtocolVersion(MAJOR_VERSION,MINOR_VERSION));
    }

    public static ImmutableList readSupportedMetaVersions(ChannelBuffer message) {
        int numVersions = message.readInt();
        List versions = new ArrayList();
        for (int i=0; i<numVersions; i++) {
            int major = message.readShort();
            int minor = message.readShort();
            versions.add(new MetaProtocolVersion(major, minor));
        }
        return ImmutableList.copyOf(versions);
    }

    private static VolumeRenderingMessage serializeConnectRequest(ConnectRequest connectRequest) throws UnsupportedEncodingException {
        ChannelBuffer message = ChannelBuffers.dynamicBuffer();
        // Field order after the tag is client id, session id, user name, address, versions,
        // capabilities; readConnectRequest must read them in the same order.
        message.writeShort(CONNECT_REQUEST_MESSAGE_TAG);
        ProtocolUtils.writeString(message, connectRequest.getClientId());
        ProtocolUtils.writeString(message, connectRequest.getSessionId());
        ProtocolUtils.writeString(message, connectRequest.getUserName());
        ProtocolUtils.writeString(message, connectRequest.getClientAddress());
        writeSupportedMetaVersions(message);
        ProtocolUtils.writePropertiesMap(message, connectRequest.getClientCapabilities());
        return new VolumeRenderingMessage(StreamType.CONNECTION_MANAGEMENT_STREAM, message);
    }

    public static ConnectRequest readConnectRequest(ChannelBuffer message) throws ConnectionManagementException, UnsupportedEncodingException {
        int messageTag = message.readShort();
        if (messageTag != CONNECT_REQUEST_MESSAGE_TAG) {
            throw new ConnectionManagementException("Unexpected message tag: "  + messageTag + " for ConnectRequest message");
        }
        String clientId = ProtocolUtils.readString(message);
        String sessionId = ProtocolUtils.readString(message);
        String userName = ProtocolUtils.readString(message);
        String clientAddress = ProtocolUtils.readString(message);
        ImmutableList supportedProtocolVersions = readSupportedMetaVersions(message);
        ImmutableMap clientCapabilities = ProtocolUtils.readPropertiesMap(message);
        ConnectRequest request = new ConnectRequest(clientId, sessionId, userName, clientAddress, supportedProtocolVersions, clientCapabilities);
        return request;
    }

    public static VolumeRenderingMessage serializeConnectReply(ConnectReply connectReply) throws UnsupportedEncodingException {
        ChannelBuffer message = ChannelBuffers.dynamicBuffer();                           
        message.writeShort(CONNECT_REPLY_MESSAGE_TAG);
        // The connection id travels as its UUID string; readConnectReply parses it with
        // UUID.fromString, which rejects malformed text.
        ProtocolUtils.writeString(message, connectReply.getConnectionId().toString());
        message.writeShort(connectReply.getMajorVersion());
        message.writeShort(connectReply.getMinorVersion());
        ProtocolUtils.writePropertiesMap(message, connectReply.getServerCapabilities());
        return new VolumeRenderingMessage(StreamType.CONNECTION_MANAGEMENT_STREAM, message);
    }

    public static ConnectReply readConnectReply(ChannelBuffer message) throws ConnectionManagementException, UnsupportedEncodingException {
        int messageTag = message.readShort();
        if (messageTag != CONNECT_REPLY_MESSAGE_TAG) {
            throw new ConnectionManagementException("Unexpected message tag: " + messageTag + " for ConnectReply message");
        }
        UUID connectionId = UUID.fromString(ProtocolUtils.readString(message));
        int majorVersion = message.readShort();
        int minorVersion = message.readShort();
        ImmutableMap serverCaps = ProtocolUtils.readPropertiesMap(message);
        return new ConnectReply(connectionId, majorVersion, minorVersion, serverCaps);
    }

    public static VolumeRenderingMessage handleConnectRequest(ConnectRequest cr, UUID connectionId) throws ConnectionManagementException, UnsupportedEncodingException {
        // The first offered version with major 1 wins, and the reply always states minor 0.
        // Example: offers (2,0),(1,3) produce a 1.0 reply.
        for (Iterator i = cr.getMetaProtocolVersions().iterator(); i.hasNext();) {
            MetaProtocolVersion metaProtocolVersion = (MetaProtocolVersion) i.next();
            int majorVersion = metaProtocolVersion.getMajorVersion();
            if (majorVersion == 1) {
                return serializeConnectReply(new ConnectReply(connectionId,
                        majorVersion, 0, SERVER_CAPABILITIES));
            }
        }
        // Reached when no offered version has major 1, including when the version list is empty.
        throw new ConnectionManagementException("Cannot accept connect request: " + cr);
    }

    /**
     * Peeks at the readable bytes of the buffer, without consuming them, and checks
     * that they match the prefix of the EncryptionTypeMessage: the StreamType, the
     * length of the message and the message tag.
     * @param buffer
     * @return false if a readable byte differs from the expected prefix
     */
    public static boolean validateEncryptionTypeMessagePrefix(ChannelBuffer buffer) {
        int[] messagePrefixBytes = getEncryptionTypeMessagePrefix();
        // Only the bytes already received are compared, so an empty or partial buffer that matches
        // so far returns true and can be checked again as more data arrives.
        int maxBytes = Math.min(messagePrefixBytes.length, buffer.readableBytes());

        for (int i = 0; i < maxBytes; i++) {
            // Uses absolute reads, so the buffer's reader index is left unchanged.
            if (buffer.getUnsignedByte(buffer.readerIndex() + i) != messagePrefixBytes[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * Determine the bytes in the prefix of the EncryptionTypeMessage
     */
    private static int[] getEncryptionTypeMessagePrefix() {
        ChannelBuffer message = ChannelBuffers.dynamicBuffer();
        message.writeInt(StreamType.CONNECTION_MANAGEMENT_STREAM.getStreamTypeId());
        // Payload length of the encryption-type message: tag plus type.
        message.writeInt(4);
        message.writeShort(ENCRYPTION_TYPE_MESSAGE_TAG);
        // 10 bytes: 4 for the stream id, 4 for the length and 2 for the tag.
        int[] prefix = new int[10];
        for (int i = 0; i < prefix.length; i++) {
            prefix[i] = message.readUnsignedByte();
        }
        return prefix;
    }
}
