/*
 * Binds an order list to XML as a numberOfOrders attribute plus repeated Order child elements. The
 * count is an int with a flag that records whether it was ever set, and the orders are a live
 * list. When reading, the unmarshaller from createUnmarshaller parses the attribute into the count
 * and appends each Order child, built as OrderImpl, to the list. When writing, serializeAttributes
 * emits the count and serializeElementBody emits one Order element per list entry. Nothing here
 * keeps the count equal to the list's size.
 */
package GartaTro.impl;

import GartaTro.OrderList;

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
 * The full orders: the attribute numberOfOrders and one Order element each.
 */
public class OrderListImpl implements OrderList, UnmarshallableObject, ValidatableObject, XMLSerializable, JAXBObject {
    /**
     * getOrderList hands out this list itself, so callers add and remove orders in place.
     */
    protected java.util.List _Order = new ArrayList();
    /**
     * Only setNumberOfOrders sets this, including when it is called from the unmarshaller. While
     * it is false the attribute gets a null value, so the int's default 0 is not printed.
     */
    protected boolean has_NumberOfOrders;
    protected int _NumberOfOrders;
    public final static java.lang.Class version = GartaTro.impl.JAXBVersion.class;
    private static com.sun.msv.grammar.Grammar schemaFragment;

    public java.util.List getOrderList() {
        return _Order;
    }

    public int getNumberOfOrders() {
        return _NumberOfOrders;
    }

    public void setNumberOfOrders(int value) {
        _NumberOfOrders = value;
        has_NumberOfOrders = true;
    }

    public UnmarshallingEventHandler createUnmarshaller(UnmarshallingContext context) {
        // The first array names the attributes this object reads and the second names the child
        // elements it collects.
        return new AbstractContentUnmarshaller(this, context, new String[] {"numberOfOrders"}, new String[] {"Order"}) {
            protected void setValue(String name, String value) {
                // Only one attribute is listed, so the name is not checked. trim lets " 3 " parse
                // as 3, and going through the setter also raises the has-flag.
                setNumberOfOrders(DatatypeConverter.parseInt(value.trim()));
            }

            protected Class getChildClass(String name) {
                return OrderImpl.class;
            }

            protected void addChild(String name, Object child) {
                // Children are appended in the order they are read.
                _Order.add(child);
            }
        };
    }

    public void serializeElementBody(XMLSerializer context) throws SAXException {
        for (Iterator it = _Order.iterator(); it.hasNext();) {
            // Each entry must be a JAXBObject, as the OrderImpl children from unmarshalling are;
            // any other type makes this cast throw ClassCastException.
            context.childElement("Order", (JAXBObject) it.next());
        }
    }

    public void serializeAttributeBody(XMLSerializer context) throws SAXException {
        serializeElementBody(context);
    }

    public void serializeAttributes(XMLSerializer context) throws SAXException {
        context.textAttribute("numberOfOrders", has_NumberOfOrders ? DatatypeConverter.printInt(_NumberOfOrders) : null);
    }

    public void serializeURIs(XMLSerializer context) throws SAXException {
    }

    public java.lang.Class getPrimaryInterface() {
        return OrderList.class;
    }

    public com.sun.msv.verifier.DocumentDeclaration createRawValidator() {
        // The grammar is built on the first call and kept in a static field, so every later
        // validator of any instance reuses it.
        if (schemaFragment == null) {
            schemaFragment = com.sun.xml.bind.validator.SchemaDeserializer.deserialize("");
        }
        return new com.sun.msv.verifier.regexp.REDocumentDeclaration(schemaFragment);
    }
}
