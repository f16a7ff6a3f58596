/*
 * Contract for a per-stream session: its type, consumer and lifecycle.
 */
package com.syrobex.volumerendering.service.protocol;

public interface StreamSession {

    StreamType getStreamType();

    MessageConsumer getMessageConsumer();

    void destroy();

    void init();
}
