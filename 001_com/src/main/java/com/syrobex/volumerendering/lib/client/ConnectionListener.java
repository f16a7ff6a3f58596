/*
 * Callbacks that the handshake handler and, later, the message dispatcher use to report connection
 * progress, failures and disconnects to the owning connection.
 */
package com.syrobex.volumerendering.lib.client;

import com.syrobex.volumerendering.service.protocol.MessageDispatcher;

import java.util.UUID;

import org.jboss.netty.channel.Channel;

public interface ConnectionListener {
    
    public abstract void exception(Throwable t);

    public abstract void connectionEstablished(Channel channel, UUID connectionId);

    public abstract void disconnected();

    /**
     * Asked once, right after connectionEstablished, when the MessageDispatcher that replaces the
     * handshake handler is built.
     */
    public  MessageDispatcher.ConsumerProvider getMessageConsumerProvider();
 
}
