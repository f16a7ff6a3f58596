/*
 * Pairs a block of audio bytes with its descriptive metadata in one holder whose two fields are
 * fixed at construction. Equality and hashing are value-based over both parts, so two holders
 * built from equal data and equal info compare equal and hash alike.
 */
package com.syrobex.datamodels.transcriptionistworklist;

public class TranscriptionistAudio
{
	private final TranscriptionistAudioData mAudioData; 

    private final TranscriptionistAudioInfo mAudioInfo;  

	public TranscriptionistAudio(TranscriptionistAudioData audioData, TranscriptionistAudioInfo audioInfo) {
		mAudioData = audioData;
		mAudioInfo = audioInfo;
	}

	public TranscriptionistAudioData getAudioData() {
		return mAudioData;
	}

	public TranscriptionistAudioInfo getAudioInfo() {
		return mAudioInfo;
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// A null field adds zero, so a holder with both parts null hashes to 31 * (31 * 1 + 0) + 0
		// = 961.
		result = prime * result + ((mAudioData == null) ? 0 : mAudioData.hashCode());
		result = prime * result + ((mAudioInfo == null) ? 0 : mAudioInfo.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		final TranscriptionistAudio other = (TranscriptionistAudio)obj;
		// Each part is compared null-safely: two nulls match, while null against a non-null value
		// makes the holders unequal.
		if (mAudioData == null) {
			if (other.mAudioData != null)
				return false;
		} else if (!mAudioData.equals(other.mAudioData))
			return false;
		if (mAudioInfo == null) {
			if (other.mAudioInfo != null)
				return false;
		} else if (!mAudioInfo.equals(other.mAudioInfo))
			return false;
		return true;
	}
	
	

}
