/*
 * Converts the two properties of TranscriptionistAudioInfo into plain fields and back again: the
 * recorder's name as a string, and the recording date as epoch milliseconds.
 */
package com.syrobex.datamodels.transcriptionistworklist.transferobject;

import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistAudioInfo;

import java.util.Date;

public class TranscriptionistAudioInfoTransferObject1 {

  public String mRecordedBy;

  /**
   * Milliseconds since the epoch as given by Date.getTime, or null when the source had no
   * recording date.
   */
  public Long mRecordingDate;

  public TranscriptionistAudioInfoTransferObject1() {
  }

  public TranscriptionistAudioInfoTransferObject1(TranscriptionistAudioInfo audioInfo) {
    mRecordedBy = (String) audioInfo.getProperty(TranscriptionistAudioInfo.RecordedBy);
    Date recordingDate = (Date) audioInfo.getProperty(TranscriptionistAudioInfo.RecordingDate);
    if (recordingDate != null) {
      mRecordingDate = recordingDate.getTime();
    } else {
      mRecordingDate = null;
    }
  }

  public TranscriptionistAudioInfo readResolve() {
    TranscriptionistAudioInfo audioInfo = new TranscriptionistAudioInfo();
    audioInfo.setProperty(TranscriptionistAudioInfo.RecordedBy, mRecordedBy);
    // Only a present timestamp is written back, so a null date leaves RecordingDate unset, while
    // RecordedBy is set either way. For example, 0L becomes new Date(0).
    if (mRecordingDate != null) {
      audioInfo.setProperty(TranscriptionistAudioInfo.RecordingDate, new Date(mRecordingDate));
    }
    return audioInfo;
  }

}
