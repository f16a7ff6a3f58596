/*
 * Binds an XML list of order summaries to Java fields: the OrderHeader child elements and the
 * studyDateLabel and numberOfOrderHeaders attributes. The unmarshaller from createUnmarshaller
 * fills the fields from the attributes and appends each child in order. The serialize methods
 * write the same fields back out. numberOfOrderHeaders carries a presence flag, so an unset count
 * can be told apart from zero. The grammar used for validation is built on first use and then
 * shared by all instances.
 */
package GartaTro.impl;

import GartaTro.OrderHeaderList;

import XmlSchema.generated.impl.runtime.AbstractContentUnmarshaller;
import XmlSchema.generated.impl.runtime.UnmarshallableObject;
import XmlSchema.generated.impl.runtime.UnmarshallingContext;
import XmlSchema.generated.impl.runtime.UnmarshallingEventHandler;
import XmlSchema.generated.impl.runtime.ValidatableObject;
import XmlSchema.generated.impl.runtime.XMLSerializable;
import XmlSchema.generated.impl.runtime.XMLSerializer;

import com.sun.xml.bind.JAXBObject;

import java.util.ArrayList;
import java.util.Iterator;

import javax.xml.bind.DatatypeConverter;

import org.xml.sax.SAXException;

/**
 * The order summaries: the attributes numberOfOrderHeaders and studyDateLabel and one OrderHeader
 * element each.
 */
public class OrderHeaderListImpl implements OrderHeaderList, UnmarshallableObject, ValidatableObject, XMLSerializable, JAXBObject {
    /**
     * getOrderHeaderList returns this list itself, so a caller's changes also change what is
     * serialized; each element must be a JAXBObject for serializeElementBody's cast.
     */
    protected java.util.List _OrderHeader = new ArrayList();
    protected String _StudyDateLabel;
    /**
     * Set only by setNumberOfOrderHeaders, and the unmarshaller goes through that setter too.
     */
    protected boolean has_NumberOfOrderHeaders;
    protected int _NumberOfOrderHeaders;
    public final static java.lang.Class version = GartaTro.impl.JAXBVersion.class;
    private static com.sun.msv.grammar.Grammar schemaFragment;

    public String getStudyDateLabel() {
        return _StudyDateLabel;
    }

    public void setStudyDateLabel(String value) {
        _StudyDateLabel = value;
    }

    public int getNumberOfOrderHeaders() {
        return _NumberOfOrderHeaders;
    }

    public void setNumberOfOrderHeaders(int value) {
        _NumberOfOrderHeaders = value;
        has_NumberOfOrderHeaders = true;
    }

    public java.util.List getOrderHeaderList() {
        return _OrderHeader;
    }

    public UnmarshallingEventHandler createUnmarshaller(UnmarshallingContext context) {
        return new AbstractContentUnmarshaller(this, context, new String[] {"numberOfOrderHeaders", "studyDateLabel"},
                new String[] {"OrderHeader"}) {
            // Only the two attribute names given above reach here, so every name other than
            // studyDateLabel is numberOfOrderHeaders.
            protected void setValue(String name, String value) {
                if ("studyDateLabel".equals(name)) {
                    _StudyDateLabel = value;
                } else {
                    // Surrounding spaces are trimmed first, e.g. " 12 " becomes 12 and marks the
                    // count as present.
                    setNumberOfOrderHeaders(DatatypeConverter.parseInt(value.trim()));
                }
            }

            protected Class getChildClass(String name) {
                // Every child element, whatever its name, is unmarshalled as an OrderHeaderImpl.
                return OrderHeaderImpl.class;
            }

            protected void addChild(String name, Object child) {
                _OrderHeader.add(child);
            }
        };
    }

    public void serializeElementBody(XMLSerializer context) throws SAXException {
        for (Iterator it = _OrderHeader.iterator(); it.hasNext();) {
            context.childElement("OrderHeader", (JAXBObject) it.next());
        }
    }

    public void serializeAttributeBody(XMLSerializer context) throws SAXException {
        serializeElementBody(context);
    }

    public void serializeAttributes(XMLSerializer context) throws SAXException {
        // A count set to 3 is written as "3"; a count never set passes null rather than printing
        // the default 0.
        context.textAttribute("numberOfOrderHeaders", has_NumberOfOrderHeaders ? DatatypeConverter.printInt(_NumberOfOrderHeaders) : null);
        context.textAttribute("studyDateLabel", _StudyDateLabel);
    }

    public void serializeURIs(XMLSerializer context) throws SAXException {
    }

    public java.lang.Class getPrimaryInterface() {
        return OrderHeaderList.class;
    }

    public com.sun.msv.verifier.DocumentDeclaration createRawValidator() {
        // Built on the first call and reused by all later instances through the static field.
        if (schemaFragment == null) {
            schemaFragment = com.sun.xml.bind.validator.SchemaDeserializer.deserialize("");
        }
        return new com.sun.msv.verifier.regexp.REDocumentDeclaration(schemaFragment);
    }
}
