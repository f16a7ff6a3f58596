package com.syrobex.volumerendering.service.lib;

import com.syrobex.volumerendering.service.protocol.FoviaSession;

/**
 * The rendering server's end of the renderer's stream of one connection.
 */
public class FoviaServerSession extends FoviaSession {

    public FoviaServerSession(BlockingCommunicationChannelProvider channelProvider) {
        super(channelProvider);
    }

    @Override
    public void destroy() {
        deleteCustomSimpleStream();
        super.destroy();
    }
}
