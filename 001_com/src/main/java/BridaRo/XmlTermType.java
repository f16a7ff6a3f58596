/*
 * Declares a term as three string properties (value, operator and attribute), each with getter,
 * setter, set-test and clear.
 */
package BridaRo;

public interface XmlTermType
{

	String getValue();

	
	void setValue(String value);

	
	boolean isSetValue();

	
	void unsetValue();

	
	String getOperator();

	
	void setOperator(String value);

	
	boolean isSetOperator();

	
	void unsetOperator();

	
	String getAttribute();

	
	void setAttribute(String value);

	
	boolean isSetAttribute();

	
	void unsetAttribute();

}
