package com.syrobex.lib.waveletclient;

/**
 * Handles exceptions that occur in tasks running in the streaming image
 * task executor threads.
 */
public interface TaskExceptionHandler<T>
{
    /**
     * Handle an exception thrown by a task executor thread.
     *
     * @param streamingImageFactory the calling image factory.
     */
    void handleException(T streamingImageFactory);
}
