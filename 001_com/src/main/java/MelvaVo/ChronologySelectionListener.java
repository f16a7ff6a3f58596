/*
 * Callback the chooser calls with each newly chosen chronology tag, from radios and spinners
 * alike.
 */
package MelvaVo;

public interface ChronologySelectionListener {

	void onChronologySelected(ChronologyTag chronology);
}
