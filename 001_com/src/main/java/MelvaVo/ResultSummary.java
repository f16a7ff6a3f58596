/*
 * Header and details text describing a patient search result, chosen by SearchResultsPanel.
 */
package MelvaVo;

public interface ResultSummary {
	String getHeader();
	String getDetails();
}
