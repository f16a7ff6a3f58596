/*
 * Bundles required dictation metadata with optional audio and optional report content.
 * DictationDataUtils builds it when unzipping and reads it when zipping.
 */
package com.syrobex.datamodels.worklistcommon.dictationdata;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;

public class DictationData
{

	private final Optional<AudioData> mAudioData;
	private final Optional<ReportData> mReportData;
	private final DictationMetaData mDictationMetaData;

	/**
	 * Only the metadata is null-checked. An absent Optional means the zip has, or will get, no
	 * entry for that part.
	 */
	public DictationData(DictationMetaData dictationMetaData, Optional<AudioData> audioData, Optional<ReportData> reportData)
	{
		mDictationMetaData = Preconditions.checkNotNull(dictationMetaData);
		mAudioData = audioData;
		mReportData = reportData;
	}

	public Optional<AudioData> getAudioData()
	{
		return mAudioData;
	}

	public Optional<ReportData> getReportData()
	{
		return mReportData;
	}

	public DictationMetaData getMetaData()
	{
		return mDictationMetaData;
	}

}
