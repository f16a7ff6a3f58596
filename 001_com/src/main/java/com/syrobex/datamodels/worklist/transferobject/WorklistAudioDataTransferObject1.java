/*
 * Holds an audio item's content type and raw bytes so that readResolve can rebuild the audio data
 * from them.
 */
package com.syrobex.datamodels.worklist.transferobject;

import com.syrobex.datamodels.worklist.WorklistAudioData;

/**
 * Carries WorklistAudioData as its content type and bytes.
 */
public class WorklistAudioDataTransferObject1 {
    private String mContentType;
    private byte[] mContent;

    public WorklistAudioDataTransferObject1() {
    }

    public WorklistAudioDataTransferObject1(WorklistAudioData data) {
        mContentType = data.getContentType();
        // Stores the array returned by getContent without copying it here.
        mContent = data.getContent();
    }

    public WorklistAudioData readResolve() {
        return new WorklistAudioData(mContentType, mContent);
    }
}
