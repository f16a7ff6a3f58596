/*
 * Holds the content type and raw bytes of TranscriptionistAudioData in public fields, and rebuilds
 * the audio data from the same two values.
 */
package com.syrobex.datamodels.transcriptionistworklist.transferobject;

import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistAudioData;

public class TranscriptionistAudioDataTransferObject1 {
  
  public String mContentType;
  public byte[] mContent;
  
  public TranscriptionistAudioDataTransferObject1() {
  }

  public TranscriptionistAudioDataTransferObject1(TranscriptionistAudioData data) {
    mContentType = data.getContentType();
    // Keeps the array that getContent returns, and no copy is made here, so later writes to that
    // array show in this object.
    mContent = data.getContent();
  }
  
  public TranscriptionistAudioData readResolve() {
    return new TranscriptionistAudioData(mContentType, mContent);
  }

}
