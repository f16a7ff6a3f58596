package com.syrobex.datamodels.worklist;

/**
 * The grouping of audio data and info that is stored and exchanged from the worklistpacsplugin
 * 
 */

public class WorklistAudio {

  /**
   * Data of the audio
   */
  private final WorklistAudioData mAudioData;

  /**
   * Info of the audio
   */
  private final WorklistAudioInfo mAudioInfo;

  /**
   * Constructor
   * @param audioData data of the audio
   * @param audioInfo info of the audio
   */
  public WorklistAudio(final WorklistAudioData audioData, final WorklistAudioInfo audioInfo) {
    mAudioData = audioData;
    mAudioInfo = audioInfo;
  }

  /**
   * @return the audio data
   */
  public WorklistAudioData getAudioData() {
    return mAudioData;
  }

  /**
   * @return the audio info
   */
  public WorklistAudioInfo getAudioInfo() {
    return mAudioInfo;
  }

  /**
   * Equality and hash depend on both the data and the info, each compared null-safely; a change to
   * the info's properties changes the hash.
   */
  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + ((mAudioData == null) ? 0 : mAudioData.hashCode());
    result = prime * result + ((mAudioInfo == null) ? 0 : mAudioInfo.hashCode());
    return result;
  }

  @Override
  public boolean equals(final Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    if (getClass() != obj.getClass()) {
      return false;
    }
    // Two groupings are equal only when both parts are equal; two nulls count as equal.
    final WorklistAudio other = (WorklistAudio)obj;
    if (mAudioData == null) {
      if (other.mAudioData != null) {
        return false;
      }
    }
    else if (!mAudioData.equals(other.mAudioData)) {
      return false;
    }
    if (mAudioInfo == null) {
      if (other.mAudioInfo != null) {
        return false;
      }
    }
    else if (!mAudioInfo.equals(other.mAudioInfo)) {
      return false;
    }
    return true;
  }
}
