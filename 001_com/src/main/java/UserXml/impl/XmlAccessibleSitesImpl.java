/*
 * Maps the accessible-sites value between XML and objects. The unmarshaller sends the
 * allAccessibleSites attribute to the setter and appends each site element's text to _Site.
 * Serialization writes the attribute and one site element per list entry. The has_ flag keeps an
 * attribute that was never set apart from one set to false.
 */
package UserXml.impl;

import UserXml.XmlAccessibleSites;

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
 * The sites the user may see: the attribute allAccessibleSites, else one site element each.
 */
public class XmlAccessibleSitesImpl implements XmlAccessibleSites, UnmarshallableObject, ValidatableObject, XMLSerializable, JAXBObject {
    /**
     * Set only by setAllAccessibleSites, which the unmarshaller also calls when it reads the
     * attribute. serializeAttributes reads this flag to decide whether a value is printed.
     */
    protected boolean has_AllAccessibleSites;
    protected boolean _AllAccessibleSites;
    protected java.util.List _Site = new ArrayList();
    public final static java.lang.Class version = UserXml.impl.JAXBVersion.class;
    private static com.sun.msv.grammar.Grammar schemaFragment;

    public boolean isAllAccessibleSites() {
        return _AllAccessibleSites;
    }

    public void setAllAccessibleSites(boolean value) {
        _AllAccessibleSites = value;
        has_AllAccessibleSites = true;
    }

    /**
     * Returns the field itself, not a copy, so entries a caller adds are the ones
     * serializeElementBody writes.
     */
    public java.util.List getSiteList() {
        return _Site;
    }

    public UnmarshallingEventHandler createUnmarshaller(UnmarshallingContext context) {
        return new AbstractContentUnmarshaller(this, context, new String[] {"allAccessibleSites"}, new String[] {"site"}) {
            protected void setValue(String name, String value) {
                if ("site".equals(name)) {
                    // Site text is stored as it arrives, untrimmed, and duplicates are kept as
                    // separate entries.
                    _Site.add(value);
                } else {
                    // Any other name, here the attribute, is trimmed and parsed: for example " 1 "
                    // becomes "1" and then true. The setter also sets the flag.
                    setAllAccessibleSites(DatatypeConverter.parseBoolean(value.trim()));
                }
            }
        };
    }

    public void serializeElementBody(XMLSerializer context) throws SAXException {
        for (Iterator it = _Site.iterator(); it.hasNext();) {
            context.textElement("site", it.next());
        }
    }

    public void serializeAttributes(XMLSerializer context) throws SAXException {
        // Passes null instead of a printed value when the setter was never called, so an unset
        // field is not written as false.
        context.textAttribute("allAccessibleSites", has_AllAccessibleSites ? DatatypeConverter.printBoolean(_AllAccessibleSites) : null);
    }

    public void serializeAttributeBody(XMLSerializer context) throws SAXException {
        serializeElementBody(context);
    }

    public void serializeURIs(XMLSerializer context) throws SAXException {
    }

    public java.lang.Class getPrimaryInterface() {
        return XmlAccessibleSites.class;
    }

    public com.sun.msv.verifier.DocumentDeclaration createRawValidator() {
        if (schemaFragment == null) {
            schemaFragment = com.sun.xml.bind.validator.SchemaDeserializer.deserialize("");
        }
        return new com.sun.msv.verifier.regexp.REDocumentDeclaration(schemaFragment);
    }
}
