package com.syrobex.core.ipc.lib;

import com.google.inject.BindingAnnotation;
import com.syrobex.common.utilities.lib.CommonStructures;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.group.ChannelGroup;
import org.jboss.netty.channel.local.LocalAddress;

/**
 * Binds server channels that accept IPC connections.
 */
public interface IpcAcceptor {

    Channel bind(LocalAddress localAddress);

    /** Binds to a port of the configured range, or to any free port when none is configured. */
    Channel bind(CommonStructures.PortConfiguration portConfiguration);

    ChannelGroup getBindingGroup();

    /** Selects the options of the server bootstrap. */
    @BindingAnnotation
    @Target({ ElementType.FIELD, ElementType.PARAMETER, ElementType.METHOD })
    @Retention(RetentionPolicy.RUNTIME)
    @interface AcceptorOptions {
    }

    /** Selects the handler of the server (binding) channels. */
    @BindingAnnotation
    @Target({ ElementType.FIELD, ElementType.PARAMETER, ElementType.METHOD })
    @Retention(RetentionPolicy.RUNTIME)
    @interface BindingHandler {
    }

    /** Selects the group of the server (binding) channels. */
    @BindingAnnotation
    @Target({ ElementType.FIELD, ElementType.PARAMETER, ElementType.METHOD })
    @Retention(RetentionPolicy.RUNTIME)
    @interface BindingChannelGroup {
    }
}
