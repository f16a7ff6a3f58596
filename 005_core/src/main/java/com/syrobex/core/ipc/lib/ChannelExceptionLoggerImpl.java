/*
 * Records an unhandled Netty channel exception as an error event, choosing one of four messages by
 * which of the channel's local and remote addresses are known. Each message carries the exception
 * cause, the pipeline's handler names and whichever addresses exist, under a fixed event id per
 * case.
 */
package com.syrobex.core.ipc.lib;

import com.google.inject.Inject;
import com.syrobex.core.eventrecording.lib.EventRecorder;
import com.syrobex.core.eventrecording.lib.EventRecorderFactory;
import com.syrobex.core.eventrecording.lib.InfrastructureDomain;

import java.net.SocketAddress;

import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ExceptionEvent;

public class ChannelExceptionLoggerImpl implements ChannelExceptionLogger {

    private final EventRecorder mEventRecorder;

    @Inject
    ChannelExceptionLoggerImpl(EventRecorderFactory factory) {
        // The recorder is named after the runtime class, so a subclass records under its own name.
        mEventRecorder = factory.newEventRecorder(getClass());
    }

    @Override
    public void log(ChannelHandlerContext ctx, ExceptionEvent e) {
        Channel channel = ctx.getChannel();
        ChannelPipeline pipeline = channel.getPipeline();
        // In Netty 3, either address can be null, for example on a channel that is not bound or
        // not connected.
        SocketAddress local = channel.getLocalAddress();
        SocketAddress remote = channel.getRemoteAddress();

        if (local == null && remote == null) {
            // Numbered placeholders follow the argument order: {1} is always the handler names,
            // and {2} and {3} are addresses.
            mEventRecorder
                    .error("c334d858-7639-4daa-9f96-108bf33f9e76",
                            e.getCause(),
                            "Caught channel exception for pipeline {1}. No address information is available",
                            mEventRecorder.newArgument("handlers", pipeline.getNames()));
        } else if (local == null) {
            // Only the remote address is known, so it fills {2}.
            mEventRecorder
                    .error("c78638e4-7bab-4b0e-bea3-edceb34da497",
                            e.getCause(),
                            "Caught channel exception for pipeline {1}. Remote address is {2}",
                            mEventRecorder.newArgument("handlers", pipeline.getNames()),
                            mEventRecorder.newArgument(InfrastructureDomain.address, remote));
        } else if (remote == null) {
            mEventRecorder.error("4ee65ed1-10ac-457d-9bda-aecfa7735408",
                    e.getCause(),
                    "Caught channel exception for pipeline {1}. Local address is {2}",
                    mEventRecorder.newArgument("handlers", pipeline.getNames()),
                    mEventRecorder.newArgument(InfrastructureDomain.address, local));
        } else {
            // Both addresses are known: local fills {2} and remote fills {3}, and both use the
            // same address domain key.
            mEventRecorder.error("939e9082-6884-4e68-9cf5-7a2e7c286116",
                    e.getCause(),
                    "Caught channel exception for pipeline {1}. Local address is {2} and remote address is {3}",
                    mEventRecorder.newArgument("handlers", pipeline.getNames()),
                    mEventRecorder.newArgument(InfrastructureDomain.address, local),
                    mEventRecorder.newArgument(InfrastructureDomain.address, remote));
        }
    }

}
