/*
 * Receives queue-drained notices and task failures for one registered image.
 */
package com.syrobex.lib.waveletclient;

interface StreamingImageTaskExecutorListener {

    void imageUpdated(StreamingImageTaskExecutor.StreamingImageWorkQueueProvider workQueue);

    void handleException(Throwable error);

}
