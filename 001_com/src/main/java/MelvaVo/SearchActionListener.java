/*
 * Receives the end of a search, a status text and the match the user selected.
 */
package MelvaVo;

import DataModels.SearchFramework.Match;

interface SearchActionListener {

	public void onSearchFinished();

	public void onSearchStatus(String status);

	public void onMatchSelected(Match match);

}
