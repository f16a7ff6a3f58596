package com.syrobex.volumerendering.service.protocol;

import org.jboss.netty.buffer.ChannelBuffer;

/**
 * Takes the payloads of the messages of one stream.
 */
public interface MessageConsumer {

    void consume(ChannelBuffer buffer);

    void destroy();
}
