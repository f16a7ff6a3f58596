package XmlSchema;

import QuameNia.XmlLayoutProtocol;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.transform.dom.DOMResult;

/**
 * The version of the layout protocol (QuameNia) schema this viewer writes, and copying of protocols
 * through their XML form.
 */
public class ViewerLayoutProtocolXml
{
    public static final int SCHEMA_VERSION_MAJOR = 1;
    public static final int SCHEMA_VERSION_MINOR = 2;

    public static void setSchemaVersionToCurrent(XmlLayoutProtocol protocol)
    {
        protocol.setSchemaVersionMajor(SCHEMA_VERSION_MAJOR);
        protocol.setSchemaVersionMinor(SCHEMA_VERSION_MINOR);
    }

    /** A protocol sharing nothing with the given one: it is written to XML and read back. */
    public static XmlLayoutProtocol deepCopy(XmlLayoutProtocol protocol) throws JAXBException
    {
        JAXBContext context = JAXBContext.newInstance(QuameNia.ObjectFactory.class.getPackage().getName(),
                ViewerLayoutProtocolXml.class.getClassLoader());
        DOMResult result = new DOMResult();
        context.createMarshaller().marshal(protocol, result);
        return (XmlLayoutProtocol) context.createUnmarshaller().unmarshal(result.getNode());
    }
}
