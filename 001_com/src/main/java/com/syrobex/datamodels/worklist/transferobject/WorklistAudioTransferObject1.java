package com.syrobex.datamodels.worklist.transferobject;

import com.syrobex.datamodels.worklist.WorklistAudio;
import com.syrobex.datamodels.worklist.WorklistAudioData;
import com.syrobex.datamodels.worklist.WorklistAudioInfo;

/**
 * Carries a WorklistAudio as its data and info, each through its own transfer object.
 */
public class WorklistAudioTransferObject1 {
    private WorklistAudioData mAudioData;
    private WorklistAudioInfo mAudioInfo;

    public WorklistAudioTransferObject1() {
    }

    public WorklistAudioTransferObject1(WorklistAudio audio) {
        mAudioData = audio.getAudioData();
        mAudioInfo = audio.getAudioInfo();
    }

    public WorklistAudio readResolve() {
        return new WorklistAudio(mAudioData, mAudioInfo);
    }
}
