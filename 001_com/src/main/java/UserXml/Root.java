/*
 * Root element: user root content that is also a JAXB Element.
 */
package UserXml;

import javax.xml.bind.Element;

public interface Root extends XmlUserRoot, Element
{
}
