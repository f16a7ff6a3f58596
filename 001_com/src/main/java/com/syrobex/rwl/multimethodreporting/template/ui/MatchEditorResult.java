package com.syrobex.rwl.multimethodreporting.template.ui;

import com.syrobex.rwl.multimethodreporting.template.ui.tableutils.Modality;
import com.syrobex.rwl.multimethodreporting.template.ui.tableutils.Organization;

/**
 * Holds the results from the match editor's input.
 *
 * This class keeps track of the current state of each filterable field.
 */
public class MatchEditorResult {

	/**
	 * The currently selected Organization filter, or "All Organizations".
	 */
	private Organization mOrganization;

	/**
	 * The currently selected Modality filter, or "All Modalities".
	 */
	private Modality mModality;

	/**
	 * The currently entered study description string.
	 */
	private String mStudyDescription;


	/**
	 * All fields start null until the editor sets them.
	 */
	public MatchEditorResult() {
		super();
	}

	public Organization getOrganization() {
		return mOrganization;
	}

	public void setOrganization(final Organization organization) {
		mOrganization = organization;
	}

	public Modality getModality() {
		return mModality;
	}

	public void setModality(final Modality modality) {
		mModality = modality;
	}

	public String getStudyDescription() {
		return mStudyDescription;
	}

	public void setStudyDescription(final String studyDescription) {
		mStudyDescription = studyDescription;
	}

	@Override
	public String toString() {
		// Unset fields print as "null" inside the brackets.
		return "Organization: [" + getOrganization() + "] Modality: [" + getModality() + "] Study Description: [" + getStudyDescription() + "]";
	}

}
