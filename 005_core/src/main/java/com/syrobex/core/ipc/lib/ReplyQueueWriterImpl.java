/*
 * Turns a service's replies to one request into protobuf responses written to a channel. Every
 * write builds CommandMetadata through Protobufs from the stored RequestInfo, choosing final or
 * intermediate and success or failure. It then sends that metadata with the payload as a
 * ProtobufAndMetadata; failures and void results carry no payload. The writer keeps no state
 * between calls, so ending a stream with one final write is left to the caller.
 */
package com.syrobex.core.ipc.lib;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.inject.assistedinject.Assisted;
import com.google.inject.assistedinject.AssistedInject;
import com.google.protobuf.Message;
import com.syrobex.common.utilities.lib.CommonStructures;
import com.syrobex.common.utilities.lib.CommonStructures.CommandMetadata;
import com.syrobex.common.utilities.lib.CommonStructures.RequestInfo;
import com.syrobex.common.utilities.lib.CommonStructures.SimpleResponse;
import com.syrobex.common.utilities.lib.ProtobufAndMetadata;
import com.syrobex.common.utilities.lib.Protobufs;

import org.jboss.netty.channel.Channel;

/**
 * Implementation of interface ReplyQueueWriter
 */
public class ReplyQueueWriterImpl<R extends Message> implements ReplyQueueWriter<R> {
    private final CommonStructures.RequestInfo mRequestInfo;
    private final Channel mChannel;
    private final Protobufs mProtobufs;

    /**
     * Factory interface used for code injection.
     */
    public interface ReplyQueueWriterFactory {
        /**
         * Assisted injection fills requestInfo and channel from these factory arguments and
         * injects Protobufs. Both methods build the same class and differ only in the declared
         * type parameter.
         */
        public ReplyQueueWriterImpl<?> newWriter(CommonStructures.RequestInfo requestInfo,
                Channel channel);

        public ReplyQueueWriterImpl<SimpleResponse> newSimpleResponseWriter(RequestInfo requestInfo, Channel channel);
    }

    @AssistedInject
    public ReplyQueueWriterImpl(@Assisted RequestInfo requestInfo, @Assisted Channel channel, Protobufs protobufs) {
        // The request and the channel must be non-null; protobufs is not checked.
        checkNotNull(requestInfo);
        checkNotNull(channel);
        mRequestInfo = requestInfo;
        mChannel = channel;
        mProtobufs = protobufs;
    }

    /**
     * Write a response to the queue which is the end of a stream.
     */
    public void writeFinalResult(R result) {
        writeResult(result, true);
    }

    /**
     * Write a response to the queue.
     */
    public void writeResult(R result, boolean sendFinalMsg) {
        // For example, writeResult(r, false) sends an intermediate success and keeps the stream
        // open, while writeFinalResult(r) calls this with true and sends the final success.
        CommandMetadata metadata = getSuccessCommandMetaData(result, sendFinalMsg);
        writeResponse(metadata, result);
    }

    /**
     * Write a response to the queue without any data.
     */
    public void writeVoidResult() {
        // A void result is always final and is described by SimpleResponse's descriptor rather
        // than by a payload.
        CommandMetadata metadata = mProtobufs.newFinalSuccessMetadata(mRequestInfo,
                                                                      SimpleResponse.getDescriptor());
        writeResponse(metadata, null);
    }

    /**
     * Write an exception to the queue which is the end of a stream.
     */
    public void writeFinalException(Exception exception) {
        writeException(exception, true);
    }

    /**
     * Write an exception to the queue.
     */
    public void writeException(Exception exception, boolean sendFinalMsg) {
        CommandMetadata metadata = getFailureCommandMetaData(exception, sendFinalMsg);
        writeResponse(metadata, null);
    }

    /**
     * The channel write is asynchronous and its future is not observed, so a failed send is not
     * reported to the caller.
     */
    private void writeResponse(CommandMetadata metadata, R message) {
        ProtobufAndMetadata pam = new ProtobufAndMetadata(metadata, message);
        mChannel.write(pam);
    }

    /**
     * sendFinalMsg selects either a final failure, which ends the stream, or an intermediate one
     * that lets more replies follow.
     */
    private CommandMetadata getFailureCommandMetaData(Exception exception, boolean sendFinalMsg) {
        CommandMetadata metadata;

        if (sendFinalMsg) {
            metadata = mProtobufs.newFailureMetadata(mRequestInfo, exception);
        } else {
            metadata = mProtobufs.newIntermediateFailureMetadata(mRequestInfo, exception);
        }

        return metadata;
    }

    private CommandMetadata getSuccessCommandMetaData(R result, boolean sendFinalMsg) {
        CommandMetadata metadata;

        if (sendFinalMsg) {
            metadata = mProtobufs.newFinalSuccessMetadata(mRequestInfo, result);
        } else {
            metadata = mProtobufs.newIntermediateSuccessMetadata(mRequestInfo, result);
        }

        return metadata;
    }
}
