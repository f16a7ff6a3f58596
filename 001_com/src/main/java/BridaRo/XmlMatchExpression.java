/*
 * Marks the match type as a bindable root element and adds no members.
 */
package BridaRo;

public interface XmlMatchExpression extends
				BridaRo.XmlMatchType, javax.xml.bind.Element
{

	
}
