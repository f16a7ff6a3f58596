/*
 * Lists the relevancy modes. Each one carries the string stored in preferences, the label shown to
 * users and an HTML description that Swing renders with its line breaks. toString returns the
 * label, so combo boxes holding these constants display the label.
 */
package com.syrobex.rwl.relevancy;

/**
 * List of options for Prior Relevancy
 */
public enum PriorRelevancyOption {

	BODY_PART_RELEVANT("BODY PART", "Same Body Part",
			"<htmL>Two orders are relevant if they have at least one body part in common.</html>"),
	BODYPART_AND_MODALITY_RELEVANT("BODY PART AND MODALITY", "Same Body Part and Modality",
			"<htmL>Two orders are relevant if they have at least one body part and<br> " +
			"one normalized modality in common.</html>"),
	MODALITY_RELEVANT("MODALITY", "Same Modality",
			"<htmL>Two orders are relevant if they have at least one normalized modality in common.</html>"),
	PROCEDURE_CODE_RELEVANT("PROCEDURE CODE", "Same Procedure Code",
			"<htmL>Two orders are relevant if they have at least one normalized procedure code in common.</html>"),
	ALL_RELEVANT("ALL", "All", "<htmL>Set all prior orders as relevant.</html>"),
	NONE_RELEVANT("NONE", "None", "<htmL>Set no prior orders as relevant.</html>");

	private final String mPrefValue;
	private final String mLabel;
	private final String mDescription;

	PriorRelevancyOption(String prefValue, String label, String description) {
		mPrefValue = prefValue;
		mLabel = label;
		mDescription = description;
	}

	public String getPrefValue() {
		return mPrefValue;
	}

	public String getDescription() {
		return mDescription;
	}

	public String getLabel() {
		return mLabel;
	}

	public String toString() {
		return getLabel();
	}

	/**
	 * Case-sensitive linear search on the stored value; a null or unknown string falls back to
	 * BODY_PART_RELEVANT, so a missing preference yields the body-part mode.
	 */
	public static PriorRelevancyOption lookup(String prefValue) {
		for (PriorRelevancyOption priorRelOpt : values()) {
			if (priorRelOpt.getPrefValue().equals(prefValue)) {
				return priorRelOpt;
			}
		}
		//default to BodyRelevant
		return BODY_PART_RELEVANT;
	}

}
