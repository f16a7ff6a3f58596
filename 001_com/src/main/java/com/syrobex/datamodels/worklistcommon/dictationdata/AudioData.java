/*
 * Holds raw audio bytes, their required AudioType and a duration in seconds. The byte array is
 * stored and returned as given, without copying.
 */
package com.syrobex.datamodels.worklistcommon.dictationdata;

import com.google.common.base.Preconditions;

public class AudioData
{

	private final byte[] mAudioBytes;
	private final AudioType mAudioType;
	private final int mAudioDurationInSecs;

	public AudioData(byte[] audioBytes, AudioType audioType, int audioDurationInSecs)
	{
		// Bytes and type must be non-null; the duration is not range-checked.
		mAudioBytes = Preconditions.checkNotNull(audioBytes);
		mAudioType = Preconditions.checkNotNull(audioType);
		mAudioDurationInSecs = audioDurationInSecs;
	}

	public byte[] getAudioBytes()
	{
		return mAudioBytes;
	}

	public AudioType getAudioType()
	{
		return mAudioType;
	}

	public int getAudioDurationInSecs()
	{
		return mAudioDurationInSecs;
	}

}
