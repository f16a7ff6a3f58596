package com.syrobex.core.ipc.lib;

import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ExceptionEvent;

/**
 * An object to be used whenever an unhandled exception in a {@link ChannelHandler} needs to be logged
 * @see {@link ChannelExceptionLoggerImpl}
 *
 */
public interface ChannelExceptionLogger {

    /**
     * Records the failure together with the pipeline's handler names and any known socket
     * addresses.
     */
    void log(ChannelHandlerContext ctx, ExceptionEvent e);

}
