/*
 * Value object for a saved dictation draft. It holds an optional sound file with its audio type,
 * optional report text with its report type, an optional template id, and the draft type. Any
 * field may be null: the has methods treat a null sound file, or a null or blank text or template
 * id, as missing. Equality and hashing cover all six fields with null-aware comparisons, and
 * toString delegates to MultiMethodDraftDataUtils. The nested DraftType and AudioType are
 * string-backed TypeSafeEnum constants that can be looked up by string.
 */
package com.syrobex.rwl.multimethodreporting;

import com.google.common.base.Preconditions;
import com.syrobex.datamodels.worklistcommon.dictationdata.ReportType;
import com.syrobex.rwl.dictation.draft.DraftData;
import com.syrobex.tools.lib.TypeSafeEnum;

import java.io.File;
import java.io.Serializable;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class MultiMethodDraftData implements DraftData, Serializable {

	private final String mReportText;
	private final File mSoundData;
	private final String mTemplateIdentifier;
	private final DraftType mDraftType;
	private final AudioType mAudioType;
	private final ReportType mReportType;

	/**
	 * No argument is checked, so callers may pass null for any part the draft lacks.
	 */
	public MultiMethodDraftData(File soundData, AudioType audioType, String reportText, ReportType reportType,
			String templateIdentifier, DraftType draftType) {
		mReportText = reportText;
		mSoundData = soundData;
		mTemplateIdentifier = templateIdentifier;
		mDraftType = draftType;
		mAudioType = audioType;
		mReportType = reportType;
	}

	public String getReportText() {
		return mReportText;
	}

	public File getSoundData() {
		return mSoundData;
	}

	public String getTemplateIdentifier() {
		return mTemplateIdentifier;
	}

	public DraftType getDraftType() {
		return mDraftType;
	}

	public AudioType getAudioType() {
		return mAudioType;
	}

	public ReportType getReportType() {
		return mReportType;
	}

	public boolean hasAudio() {
		return getSoundData() != null;
	}

	public boolean hasTemplateId() {
		// Blank means null, empty or whitespace only, so a template id of "  " counts as missing.
		// hasReportText uses the same rule.
		return !StringUtils.isBlank(getTemplateIdentifier());
	}

	public boolean hasReportText() {
		return !StringUtils.isBlank(getReportText());
	}

	@Override
	public String toString() {
		return MultiMethodDraftDataUtils.toString(this);
	}

	/**
	 * Uses the usual 31-based scheme over the same six fields that equals compares, counting null
	 * as 0. For example, a draft with every field null starts at 1 and is multiplied by 31 six
	 * times, giving 887503681.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + (mAudioType == null ? 0 : mAudioType.hashCode());
		result = prime * result + (mDraftType == null ? 0 : mDraftType.hashCode());
		result = prime * result + (mReportText == null ? 0 : mReportText.hashCode());
		result = prime * result + (mReportType == null ? 0 : mReportType.hashCode());
		result = prime * result + (mSoundData == null ? 0 : mSoundData.hashCode());
		result = prime * result + (mTemplateIdentifier == null ? 0 : mTemplateIdentifier.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		MultiMethodDraftData other = (MultiMethodDraftData) obj;
		if (mAudioType == null) {
			if (other.mAudioType != null) {
				return false;
			}
		} else if (!mAudioType.equals(other.mAudioType)) {
			return false;
		}
		if (mDraftType == null) {
			if (other.mDraftType != null) {
				return false;
			}
		} else if (!mDraftType.equals(other.mDraftType)) {
			return false;
		}
		if (mReportText == null) {
			if (other.mReportText != null) {
				return false;
			}
		} else if (!mReportText.equals(other.mReportText)) {
			return false;
		}
		if (mReportType == null) {
			if (other.mReportType != null) {
				return false;
			}
		} else if (!mReportType.equals(other.mReportType)) {
			return false;
		}
		if (mSoundData == null) {
			if (other.mSoundData != null) {
				return false;
			}
		} else if (!mSoundData.equals(other.mSoundData)) {
			return false;
		}
		if (mTemplateIdentifier == null) {
			if (other.mTemplateIdentifier != null) {
				return false;
			}
		} else if (!mTemplateIdentifier.equals(other.mTemplateIdentifier)) {
			return false;
		}
		return true;
	}

	/**
	 * Constants are created only here, through the private constructor. fromString and
	 * getCanonicalValues look them up through TypeSafeEnum by their string values, such as "Live"
	 * for LIVE_DRAFT.
	 */
	public static class DraftType extends TypeSafeEnum {

		public static final DraftType INTELEDICTATION = new DraftType("InteleDictation");
		public static final DraftType LIVE_DRAFT = new DraftType("Live");
		public static final DraftType INTERACTIVE_DRAFT = new DraftType("Interactive");
		public static final DraftType INTERACTIVE_LIVE_BYPASS_DRAFT = new DraftType("InteractiveLiveBypass");

		private DraftType(String value) {
			super(Preconditions.checkNotNull(value));
		}

		public static DraftType fromString(String draftType) {
			return (DraftType) TypeSafeEnum.fromString(DraftType.class, draftType);
		}

		public static Map getCanonicalValues() {
			return TypeSafeEnum.getCanonicalValues(DraftType.class);
		}
	}

	/**
	 * WAV is the only audio type the draft extractor restores; audio of any other type is dropped
	 * there.
	 */
	public static class AudioType extends TypeSafeEnum {

		public static final AudioType WAV = new AudioType("wav");
		public static final AudioType MMODAL_EDITSTREAM = new AudioType("M*ModalEditStream");

		private AudioType(String value) {
			super(Preconditions.checkNotNull(value));
		}

		public static AudioType fromString(String audioType) {
			return (AudioType) TypeSafeEnum.fromString(AudioType.class, audioType);
		}

		public static Map getCanonicalValues() {
			return TypeSafeEnum.getCanonicalValues(AudioType.class);
		}
	}

}
