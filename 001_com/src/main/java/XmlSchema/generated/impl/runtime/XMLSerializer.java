package XmlSchema.generated.impl.runtime;

import com.sun.xml.bind.JAXBObject;

import java.util.ArrayDeque;
import java.util.Deque;

import javax.xml.bind.ValidationEvent;
import javax.xml.bind.ValidationEventHandler;
import javax.xml.bind.helpers.ValidationEventImpl;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Turns the calls of the generated serialize methods into SAX events. An element's start is held
 * until endAttributes, so that its attributes can be collected; each element is written in the
 * default namespace, declared where it changes.
 */
public class XMLSerializer
{
    private final ContentHandler mOut;
    private final ValidationEventHandler mEventHandler;
    /** For each open element: its namespace URI and local name. */
    private final Deque<String[]> mOpenElements = new ArrayDeque<String[]>();

    private String[] mPendingElement;
    private AttributesImpl mPendingAttributes;
    private String[] mPendingAttribute;
    private StringBuilder mAttributeValue;

    public XMLSerializer(ContentHandler out, ValidationEventHandler eventHandler)
    {
        mOut = out;
        mEventHandler = eventHandler;
    }

    public void startElement(String uri, String local) throws SAXException
    {
        mPendingElement = new String[] { uri, local };
        mPendingAttributes = new AttributesImpl();
    }

    /** Declares the element's namespace as the default one where it differs from its parent's. */
    public void endNamespaceDecls() throws SAXException
    {
        String parentUri = mOpenElements.isEmpty() ? "" : mOpenElements.peek()[0];
        if (!parentUri.equals(mPendingElement[0])) {
            mOut.startPrefixMapping("", mPendingElement[0]);
        }
    }

    public void startAttribute(String uri, String local) throws SAXException
    {
        mPendingAttribute = new String[] { uri, local };
        mAttributeValue = new StringBuilder();
    }

    public void endAttribute() throws SAXException
    {
        mPendingAttributes.addAttribute(mPendingAttribute[0], mPendingAttribute[1], mPendingAttribute[1], "CDATA",
                mAttributeValue.toString());
        mPendingAttribute = null;
    }

    public void endAttributes() throws SAXException
    {
        mOut.startElement(mPendingElement[0], mPendingElement[1], mPendingElement[1], mPendingAttributes);
        mOpenElements.push(mPendingElement);
        mPendingElement = null;
    }

    /** Text of the attribute being written, or else of the current element. */
    public void text(String text) throws SAXException
    {
        if (mPendingAttribute != null) {
            mAttributeValue.append(text);
        } else {
            mOut.characters(text.toCharArray(), 0, text.length());
        }
    }

    public void endElement() throws SAXException
    {
        String[] element = mOpenElements.pop();
        mOut.endElement(element[0], element[1], element[1]);
        String parentUri = mOpenElements.isEmpty() ? "" : mOpenElements.peek()[0];
        if (!parentUri.equals(element[0])) {
            mOut.endPrefixMapping("");
        }
    }

    public void childAsURIs(JAXBObject child) throws SAXException
    {
        if (isPresent(child)) {
            ((XMLSerializable) child).serializeURIs(this);
        }
    }

    public void childAsAttributes(JAXBObject child) throws SAXException
    {
        if (isPresent(child)) {
            ((XMLSerializable) child).serializeAttributes(this);
        }
    }

    public void childAsElementBody(JAXBObject child) throws SAXException
    {
        if (isPresent(child)) {
            ((XMLSerializable) child).serializeElementBody(this);
        }
    }

    /** Writes an attribute of the empty namespace, where value is not null. */
    public void textAttribute(String local, Object value) throws SAXException
    {
        if (value != null) {
            startAttribute("", local);
            text(value.toString());
            endAttribute();
        }
    }

    /** Writes an element of the empty namespace holding only text, where value is not null. */
    public void textElement(String local, Object value) throws SAXException
    {
        if (value != null) {
            startElement("", local);
            endNamespaceDecls();
            endAttributes();
            text(value.toString());
            endElement();
        }
    }

    /** Writes an element of the empty namespace holding the child's attributes and content. */
    public void childElement(String local, JAXBObject child) throws SAXException
    {
        startElement("", local);
        childAsURIs(child);
        endNamespaceDecls();
        childAsAttributes(child);
        endAttributes();
        childAsElementBody(child);
        endElement();
    }

    private boolean isPresent(JAXBObject child) throws SAXException
    {
        if (child == null) {
            reportError(new ValidationEventImpl(ValidationEvent.ERROR, "A required object is missing", null));
        }
        return child != null;
    }

    /** Hands the event to the event handler; stops the serialization when it asks to. */
    public void reportError(ValidationEvent event) throws SAXException
    {
        if (!mEventHandler.handleEvent(event)) {
            throw new SAXException(event.getMessage());
        }
    }
}
