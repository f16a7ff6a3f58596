/*
 * Marshals by feeding SAX events from XMLSerializer into an identity TransformerHandler, so any
 * Result the transformer accepts receives the document, for instance a stream or a DOM node.
 * Encoding, indenting and fragment mode come from the properties that AbstractMarshallerImpl
 * keeps.
 */
package XmlSchema.generated.impl.runtime;

import com.sun.xml.bind.JAXBObject;

import javax.xml.bind.JAXBException;
import javax.xml.bind.MarshalException;
import javax.xml.bind.helpers.AbstractMarshallerImpl;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.sax.SAXTransformerFactory;
import javax.xml.transform.sax.TransformerHandler;

/**
 * Writes a root element object of a generated package to any Result.
 */
public class MarshallerImpl extends AbstractMarshallerImpl
{
    public void marshal(Object jaxbElement, Result result) throws JAXBException
    {
        try {
            TransformerHandler out = ((SAXTransformerFactory) SAXTransformerFactory.newInstance()).newTransformerHandler();
            out.getTransformer().setOutputProperty(OutputKeys.ENCODING, getEncoding());
            out.getTransformer().setOutputProperty(OutputKeys.INDENT, isFormattedOutput() ? "yes" : "no");
            // In fragment mode the XML declaration is left out, but startDocument and endDocument
            // are still sent.
            out.getTransformer().setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, isFragment() ? "yes" : "no");
            out.setResult(result);
            out.startDocument();
            new XMLSerializer(out, getEventHandler()).childAsElementBody((JAXBObject) jaxbElement);
            out.endDocument();
        } catch (JAXBException e) {
            throw e;
        } catch (Exception e) {
            throw new MarshalException(e);
        }
    }
}
