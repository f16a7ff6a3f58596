/*
 * Decides which actions a dictation display offers and which button labels it shows. A
 * DisplayStrategy pairs a DisplayMode with a dictation info provider, and each mode maps to a
 * DisplayModeAbilitySet plus sign, send and save labels. An ability is allowed only when the
 * mode's set contains it and the provider's report-text, audio, signing and text-sending state
 * meets that ability's extra rule. The two-argument can applies that rule a second time, to a
 * provider the caller supplies.
 */
package com.syrobex.rwl.integration.multimethodreporting.external.gui;

import static com.syrobex.rwl.integration.multimethodreporting.external.gui.DisplayStrategy.DisplayModeAbility.*;

import com.google.common.annotations.VisibleForTesting;
import com.syrobex.rwl.integration.multimethodreporting.model.DisplayModeDictationInfoProvider;
import DataStructures.CollectionUtilities;

import java.util.Set;

public class DisplayStrategy {

	public static final String DEFAULT_SIGN_LABEL = "Sign";
	public static final String DEFAULT_SAVE_LABEL = "Save As Draft";
	public static final String DEFAULT_SEND_TO_TRANSCRIPTIONIST_LABEL = "Send to Transcriptionist";

	public static final String ADDENDUM_SIGN_LABEL = "Sign Addendum";
	public static final String ADDENDUM_SEND_TO_TRANSCRIPTIONIST_LABEL = "Send Addendum to Transcriptionist";
	private final DisplayModeDictationInfoProvider mDictationInfoProvider;
	private final DisplayMode mDisplayMode;

	/**
	 * READONLY and EMPTY are built with the no-argument mode constructor and so get NO_ABILITIES.
	 * Every can call on these strategies therefore returns false, whatever the provider reports.
	 */
	public static DisplayStrategy createReadOnly() {
		return new DisplayStrategy(DisplayMode.READONLY, DisplayModeDictationInfoProvider.TRIVIAL_IMPLEMENTATION);
	}

	public static DisplayStrategy createEmpty() {
		return new DisplayStrategy(DisplayMode.EMPTY, DisplayModeDictationInfoProvider.TRIVIAL_IMPLEMENTATION);
	}

	public DisplayStrategy(DisplayMode mode, DisplayModeDictationInfoProvider dictationInfoProvider) {
		mDisplayMode = mode;
		mDictationInfoProvider = dictationInfoProvider;
	}

	/**
	 * EMPTY and READONLY fall through to NO_ABILITIES. Non-addendum modes use the one-argument
	 * constructor and get the default sign and send labels, while addendum modes pass the addendum
	 * wording.
	 */
	public static enum DisplayMode {

		EMPTY, READONLY, LIVE_DICTATION_WITH_AUDIO(DisplayModeAbilitySet.LIVE_WITH_AUDIO_ABILITIES),
		LIVE_DICTATION_WITHOUT_AUDIO(DisplayModeAbilitySet.LIVE_WITHOUT_AUDIO_ABILITIES),
		INTERACTIVE_DICTATION(DisplayModeAbilitySet.INTERACTIVE_ABILITIES),
		INTERACTIVE_DICTATION_SKIP_LIVE(DisplayModeAbilitySet.SKIP_LIVE_ABILITIES),
		ADDENDUM_LIVE(DisplayModeAbilitySet.LIVE_ADDENDUM_ABILITIES, "Sign Addendum",
			"Send Addendum to Transcriptionist"),
		ADDENDUM_LIVE_WITHOUT_AUDIO(DisplayModeAbilitySet.LIVE_ADDENDUM_WITHOUT_AUDIO_ABILITIES, "Sign Addendum",
			"Send Addendum to Transcriptionist"),
		ADDENDUM_INTERACTIVE(DisplayModeAbilitySet.INTERACTIVE_ADDENDUM_ABILITIES, "Sign Addendum",
			"Send Addendum to Transcriptionist"),
		ADDENDUM_INTERACTIVE_SKIP_LIVE(DisplayModeAbilitySet.SKIP_LIVE_ADDENDUM_ABILITIES, "Sign Addendum",
			"Send Addendum to Transcriptionist"),
		DICTATION_FAILED_DRAFT_RETRIEVAL(DisplayModeAbilitySet.FAILED_DRAFT_RETRIEVAL_ABILITIES), 
		ADDENDUM_FAILED_DRAFT_RETRIEVAL(DisplayModeAbilitySet.FAILED_DRAFT_RETRIEVAL_ABILITIES, "Sign Addendum",
			"Send Addendum to Transcriptionist");


		final DisplayModeAbilitySet mAbilitySet;
		final String mSignLabel;
		final String mSendToTranscriptionistLabel;
		/**
		 * This is always DEFAULT_SAVE_LABEL, because no constructor takes a save label, so every
		 * mode shows the same save text.
		 */
		final String mSaveLabel;

		DisplayMode() {
			this(DisplayModeAbilitySet.NO_ABILITIES);
		}

		DisplayMode(DisplayModeAbilitySet abilities) {
			this(abilities, DEFAULT_SIGN_LABEL, DEFAULT_SEND_TO_TRANSCRIPTIONIST_LABEL);
		}

		DisplayMode(DisplayModeAbilitySet abilities, String signLabel, String sendToTranscriptionistLabel) {
			mAbilitySet = abilities;
			mSignLabel = signLabel;
			mSendToTranscriptionistLabel = sendToTranscriptionistLabel;
			mSaveLabel = DEFAULT_SAVE_LABEL;
		}

	}

	/**
	 * A set can back more than one mode: FAILED_DRAFT_RETRIEVAL_ABILITIES serves both the
	 * dictation and the addendum failed-retrieval modes. Constants are listed bare through the
	 * static import of DisplayModeAbility.
	 */
	public static enum DisplayModeAbilitySet {

		NO_ABILITIES(),
		LIVE_WITH_AUDIO_ABILITIES(SELECT_TEMPLATE, CONTROL_AUDIO, DISCARD_AUDIO, EDIT_REPORT,
			SEND_TO_TRANSCRIPTIONIST, SAVE_DRAFT),
		LIVE_WITHOUT_AUDIO_ABILITIES(SELECT_TEMPLATE, CONTROL_AUDIO, DISCARD_AUDIO, EDIT_REPORT),
		INTERACTIVE_ABILITIES(SELECT_MACRO, EDIT_TEXT, CONTROL_AUDIO, SEND_TO_TRANSCRIPTIONIST, SIGN, SAVE_DRAFT),
		SKIP_LIVE_ABILITIES(SELECT_TEMPLATE, SELECT_MACRO, EDIT_TEXT, CONTROL_AUDIO, SEND_TO_TRANSCRIPTIONIST, SIGN,
			SAVE_DRAFT),
		ADDENDUM_NO_REPORT_ABILITIES(CONTROL_AUDIO, DISCARD_AUDIO, SEND_TO_TRANSCRIPTIONIST, SAVE_DRAFT),
		ADDENDUM_NO_REPORT_ABILITIES_DICTATION_REPORT(CONTROL_AUDIO, DISCARD_AUDIO, SEND_TO_TRANSCRIPTIONIST,
			SAVE_DRAFT),
		ADDENDUM_NO_REPORT_NO_AUDIO_ABILITIES_DICTATION_REPORT(CONTROL_AUDIO, DISCARD_AUDIO),
		LIVE_ADDENDUM_ABILITIES(CONTROL_AUDIO, DISCARD_AUDIO, EDIT_REPORT, SEND_TO_TRANSCRIPTIONIST, SAVE_DRAFT),
		LIVE_ADDENDUM_WITHOUT_AUDIO_ABILITIES(CONTROL_AUDIO, DISCARD_AUDIO, EDIT_REPORT),
		SKIP_LIVE_ADDENDUM_ABILITIES(SELECT_TEMPLATE, SELECT_MACRO, EDIT_TEXT, CONTROL_AUDIO, SIGN, SAVE_DRAFT,
			SEND_TO_TRANSCRIPTIONIST),
		INTERACTIVE_ADDENDUM_ABILITIES(SELECT_MACRO, EDIT_TEXT, CONTROL_AUDIO, SEND_TO_TRANSCRIPTIONIST, SIGN,
			SAVE_DRAFT),
		FAILED_DRAFT_RETRIEVAL_ABILITIES(EDIT_REPORT, SEND_TO_TRANSCRIPTIONIST, SAVE_DRAFT);

		/**
		 * A raw Set of DisplayModeAbility values, built once per constant from the varargs;
		 * NO_ABILITIES passes an empty array.
		 */
		private final Set mAbilities;

		DisplayModeAbilitySet(DisplayModeAbility... abilities) {
			this.mAbilities = CollectionUtilities.finalSet(abilities);
		}

		public Set getAbilities() {
			return mAbilities;
		}

	}

	public static enum DisplayModeAbility {
		SELECT_TEMPLATE,
		SELECT_MACRO,
		EDIT_TEXT,
		CONTROL_AUDIO,
		DISCARD_AUDIO,
		EDIT_REPORT,
		SEND_TO_TRANSCRIPTIONIST,
		SIGN,
		SAVE_DRAFT;

	}

	/**
	 * Both the provider given at construction (checked inside abilitySupported) and dip must pass
	 * the extra rule. For example, SIGN gives false when the stored provider has text and can sign
	 * but dip has no report text.
	 */
	public boolean can(DisplayModeAbility ability, DisplayModeDictationInfoProvider dip) {
		return abilitySupported(ability) && computeExtraConditions(ability, dip);
	}

	/**
	 * Checks only the mode's ability set and the provider given at construction.
	 */
	public boolean can(DisplayModeAbility ability) {
		return abilitySupported(ability);
	}

	/**
	 * Abilities other than SIGN, SAVE_DRAFT, SEND_TO_TRANSCRIPTIONIST and EDIT_REPORT have no
	 * extra rule and pass. For SAVE_DRAFT, report text that cannot be signed or sent, with no
	 * audio, gives false; adding audio makes it true.
	 */
	private static boolean computeExtraConditions(DisplayModeAbility ability, DisplayModeDictationInfoProvider dip) {
		switch(ability) {
		case SIGN:
			return dip.hasReportText() && dip.canSign();
		case SAVE_DRAFT:
			return (dip.hasReportText() && isPossibleToUseText(dip)) || dip.hasAudio();
		case SEND_TO_TRANSCRIPTIONIST:
			// When text sending is unsupported, only audio enables sending, even if report text
			// exists.
			if(dip.sendTextToTranscriptionistSupported()) {
				return dip.hasReportText() || dip.hasAudio();
			} else {
				return dip.hasAudio();
			}
		case EDIT_REPORT:
			// Editing the report requires at least one of signing or text sending to be possible.
			return dip.canSign() || dip.sendTextToTranscriptionistSupported();
		default:
			return true;
		}
	}

	private static boolean isPossibleToUseText(DisplayModeDictationInfoProvider dip) {
		return dip.sendTextToTranscriptionistSupported() || dip.canSign();
	}

	private boolean abilitySupported(DisplayModeAbility ability) {
		// Set membership is tested first, so the provider is not queried for abilities the mode
		// lacks.
		return getDisplayMode().mAbilitySet.getAbilities().contains(ability)
				&& computeExtraConditions(ability, mDictationInfoProvider);
	}

	public String getSignLabel() {
		return getDisplayMode().mSignLabel;
	}

	public String getSendToTranscriptionistLabel() {
		return getDisplayMode().mSendToTranscriptionistLabel;
	}

	public String getSaveLabel() {
		return getDisplayMode().mSaveLabel;
	}

	@VisibleForTesting
	public DisplayMode getDisplayMode() {
		return mDisplayMode;
	}

	/**
	 * Building this string calls four provider methods, so logging a strategy queries the provider
	 * each time.
	 */
	@Override
	public String toString() {
		return "DisplayStrategy [mDisplayMode=" + mDisplayMode + "] " + "mDictationInfoProvider.hasReportText(): "
			+ mDictationInfoProvider.hasReportText() + " mDictationInfoProvider.canSign(): "
			+ mDictationInfoProvider.canSign() + " mDictationInfoProvider.hasAudio(): "
			+ mDictationInfoProvider.hasAudio() + " mDictationInfoProvider.sendTextToTranscriptionistSupported(): "
			+ mDictationInfoProvider.sendTextToTranscriptionistSupported();
	}

}
