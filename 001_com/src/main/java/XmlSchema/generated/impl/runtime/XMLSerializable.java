package XmlSchema.generated.impl.runtime;

import org.xml.sax.SAXException;

/**
 * A generated class that can be written as XML: first its namespace URIs, then its attributes, then
 * its element body.
 */
public interface XMLSerializable
{
    void serializeURIs(XMLSerializer context) throws SAXException;

    void serializeAttributes(XMLSerializer context) throws SAXException;

    void serializeElementBody(XMLSerializer context) throws SAXException;

    /** The content as the value of an attribute. */
    void serializeAttributeBody(XMLSerializer context) throws SAXException;
}
