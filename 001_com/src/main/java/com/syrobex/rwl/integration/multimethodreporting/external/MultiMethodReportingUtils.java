/*
 * Holds two enums that map configured names to multi-method reporting actions and to SpeechMike
 * buttons. Each constant carries a display string, and each enum has a lookup that returns null
 * for an unknown name.
 */
package com.syrobex.rwl.integration.multimethodreporting.external;

public class MultiMethodReportingUtils {

	/**
	 * Lookup matches the constant name, not the label from getDisplayString, so
	 * lookup("GET_DRAFT") finds GET_DRAFT but lookup("Get Draft / Edit Now") returns null.
	 */
	public enum MultiMethodAction {

		BRING_MULTI_METHOD_REPORTING_WINDOW_TO_FRONT("Bring Multi-Method Reporting Window to Front"),
		GET_DRAFT("Get Draft / Edit Now"),
		NAVIGATE_TO_PREVIOUS_FIELD("Navigate to Previous Field"),
		NAVIGATE_TO_NEXT_FIELD("Navigate to Next Field"),
		NAVIGATE_TO_PREVIOUS_SECTION("Navigate to Previous Section"),
		NAVIGATE_TO_NEXT_SECTION("Navigate to Next Section"),
		SEND_TO_TRANSCRIPTIONIST("Send to Transcriptionist"),
		SIGN_REPORT("Sign Report"),
		SAVE_AS_DRAFT("Save As Draft"),
		PLAYBACK("Play"),
		RECORD("Record"),
		FWD("Fast Forward"),
		REWIND("Rewind");

		private final String mDisplayString;

		MultiMethodAction(final String displayString) {
			mDisplayString = displayString;
		}

		public String getDisplayString() {
			return mDisplayString;
		}

		/**
		 * Wraps valueOf so an unknown name gives null instead of an exception. A null name still
		 * throws NullPointerException from valueOf.
		 */
		public static MultiMethodAction lookup(String name) {
			try {
				return valueOf(name);
			} catch (IllegalArgumentException e) {
				return null;
			}
		}
	}

	public enum SpeechMikeButton {

		EOL("EOL"), F1("F1"), F2("F2"), F3("F3"), F4("F4"), OVERWRITE("INS/OVR");

		private final String mDisplayString;

		SpeechMikeButton(final String displayString) {
			mDisplayString = displayString;
		}

		/**
		 * Prints the label, so OVERWRITE shows as INS/OVR, while lookup still needs "OVERWRITE".
		 */
		@Override
		public String toString() {
			return mDisplayString;
		}

		public static SpeechMikeButton lookup(String name) {
			try {
				return valueOf(name);
			} catch (IllegalArgumentException e) {
				return null;
			}
		}
	}

}
