/*
 * Declares a clause as a term list that can be tested and cleared.
 */
package BridaRo;

import java.util.List;

public interface XmlClauseType {

	List getTerm();
	
	boolean isSetTerm();
	
	void unsetTerm();
}
