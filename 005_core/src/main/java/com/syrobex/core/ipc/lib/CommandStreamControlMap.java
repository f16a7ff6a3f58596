package com.syrobex.core.ipc.lib;

import com.syrobex.common.utilities.lib.CommonStructures.ResponseInfo;
import com.syrobex.common.utilities.lib.ProtobufAndMetadata;

import org.jboss.netty.channel.ChannelHandlerContext;

/**
 * Class to handle keeping stream-controlled commands, and receiving and sending replies for these commands.
 */
public interface CommandStreamControlMap {
    /**
     * Stores the command if its metadata starts the stream. Otherwise updates the request info of the stored command
     * from the metadata, if the command is still handled.
     *
     * @return {@code true} if the command was started, {@code false} otherwise.
     */
    boolean commandReceived(ChannelHandlerContext ctx, ProtobufAndMetadata command);

    /**
     * Removes the command when the reply is final and updates the last reply time of the command if it was stored.
     */
    void replySent(ChannelHandlerContext ctx, ResponseInfo responseInfo);

    /**
     * Removes all the commands that were associated with the channel which was just closed.
     */
    void channelClosed(ChannelHandlerContext ctx);
}
