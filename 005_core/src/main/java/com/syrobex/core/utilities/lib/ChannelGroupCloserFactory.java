/*
 * Assisted-injection factory that builds a ChannelGroupCloser for one Netty channel group.
 */
package com.syrobex.core.utilities.lib;

import org.jboss.netty.channel.group.ChannelGroup;

public interface ChannelGroupCloserFactory {

   ChannelGroupCloser newCloser(ChannelGroup channelGroup);

}
