/*
 * Display states for patient search results: loading, error, a patient list, or cleared.
 */
package MelvaVo;

import com.google.common.collect.ImmutableList;

interface PatientResultsView {
	void showLoading();
	void showError();
	void showResults(final ImmutableList a_patients);
	void clearResults();
}
