/*
 * Declares a named match holding a clause list, with each property testable and clearable.
 */
package BridaRo;

import java.util.List;

public interface XmlMatchType {

	String getName();
	
	void setName(String value);
	
	boolean isSetName();
	
	void unsetName();
	
	List getClause();
	
	boolean isSetClause();
	
	void unsetClause();

}
