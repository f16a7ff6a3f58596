package MelvaVo;

/**
 * A search state provider, responsible for maintaining the state of the search fields so that the 
 * respective fields can be re-populated when the patient search may be attempted again.
 */
interface SearchStateProvider
{
	/**
	 * Text placed in the ID field when the panel is built.
	 */
	String getIdText();

	String getNameText();
}
