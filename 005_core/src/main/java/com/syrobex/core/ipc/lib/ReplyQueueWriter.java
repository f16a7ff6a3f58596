package com.syrobex.core.ipc.lib;

import com.google.protobuf.Message;

/**
 * Writer provided to a service that allows multiple replies to be linked to the
 * same request.
 */
public interface ReplyQueueWriter<R extends Message> {

    /**
     * Write a result, which ends the stream if isFinal is set.
     */
    void writeResult(R result, boolean isFinal);

    /**
     * Write the final result which is the end of a stream.
     */
    void writeFinalResult(R result);

    /**
     * Write a response to the queue that does not contain any data.
     */
    void writeVoidResult();

    /**
     * Write an exception, which ends the stream if isFinal is set.
     */
    void writeException(Exception exception, boolean isFinal);

    /**
     * Write a final exception.
     */
    void writeFinalException(Exception exception);
}
