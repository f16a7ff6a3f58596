/*
 * Pairs a TranscriptionistAudio's data and info objects, and rebuilds the audio from those same
 * two references.
 */
package com.syrobex.datamodels.transcriptionistworklist.transferobject;

import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistAudio;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistAudioData;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistAudioInfo;

public class TranscriptionistAudioTransferObject1 {

  private TranscriptionistAudioData mAudioData;
  private TranscriptionistAudioInfo mAudioInfo;

  public TranscriptionistAudioTransferObject1() {

  }

  /**
   * Stores both parts as returned, without wrapping them in the audio data and audio info transfer
   * objects.
   */
  public TranscriptionistAudioTransferObject1(TranscriptionistAudio audio) {
    mAudioData = audio.getAudioData();
    mAudioInfo = audio.getAudioInfo();
  }

  public TranscriptionistAudio readResolve() {
    return new TranscriptionistAudio(mAudioData, mAudioInfo);
  }

}
