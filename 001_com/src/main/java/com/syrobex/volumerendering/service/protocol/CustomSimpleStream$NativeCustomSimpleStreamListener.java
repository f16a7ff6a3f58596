package com.syrobex.volumerendering.service.protocol;

/**
 * Told when the native side abandons a stream still on a live channel.
 */
public interface CustomSimpleStream$NativeCustomSimpleStreamListener {

    void handleOrphaned();
}
