package XmlSchema.generated.impl.runtime;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Receives the parse events of the element or attribute that its owner is read from. Names come
 * interned, so they can be compared with ==.
 */
public interface UnmarshallingEventHandler
{
    /** The object being filled. */
    Object owner();

    void enterElement(String uri, String local, String qname, Attributes atts) throws SAXException;

    void leaveElement(String uri, String local, String qname) throws SAXException;

    void enterAttribute(String uri, String local, String qname) throws SAXException;

    void leaveAttribute(String uri, String local, String qname) throws SAXException;

    void text(String text) throws SAXException;

    /** A child handler pushed by this one is done; go on in the given state. */
    void leaveChild(int nextState) throws SAXException;
}
