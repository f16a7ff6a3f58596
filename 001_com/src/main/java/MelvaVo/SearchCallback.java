/*
 * Receives the patients found for a search key, optionally with a message to show.
 */
package MelvaVo;

import java.util.List;

interface SearchCallback {
	void onMatchesFound(final String a_searchKey, final List a_patients);
	void onMatchesFoundWithMessage(final String a_showMessage, final String a_searchKey, final List a_patients);
}
