/*
 * Binds a patient to XML as four child elements (name, id, birthDate, sex) with no attributes. The
 * unmarshaller from createUnmarshaller routes each element's text to the matching field by name,
 * parsing birthDate into a Calendar. serializeElementBody writes the four elements back in that
 * same fixed order. Fields start null, and the setters store values without checks.
 */
package GartaTro.impl;

import GartaTro.Patient;

import XmlSchema.generated.impl.runtime.AbstractContentUnmarshaller;
import XmlSchema.generated.impl.runtime.UnmarshallableObject;
import XmlSchema.generated.impl.runtime.UnmarshallingContext;
import XmlSchema.generated.impl.runtime.UnmarshallingEventHandler;
import XmlSchema.generated.impl.runtime.ValidatableObject;
import XmlSchema.generated.impl.runtime.XMLSerializable;
import XmlSchema.generated.impl.runtime.XMLSerializer;

import com.sun.xml.bind.JAXBObject;

import javax.xml.bind.DatatypeConverter;

import org.xml.sax.SAXException;

/**
 * The patient of the report viewer header: the elements name, id, birthDate and sex.
 */
public class PatientImpl implements Patient, UnmarshallableObject, ValidatableObject, XMLSerializable, JAXBObject {
    protected String _Name;
    protected String _Id;
    protected java.util.Calendar _BirthDate;
    protected String _Sex;
    public final static java.lang.Class version = GartaTro.impl.JAXBVersion.class;
    private static com.sun.msv.grammar.Grammar schemaFragment;

    public String getName() {
        return _Name;
    }

    public void setName(String value) {
        _Name = value;
    }

    public String getId() {
        return _Id;
    }

    public void setId(String value) {
        _Id = value;
    }

    public java.util.Calendar getBirthDate() {
        return _BirthDate;
    }

    public void setBirthDate(java.util.Calendar value) {
        _BirthDate = value;
    }

    public String getSex() {
        return _Sex;
    }

    public void setSex(String value) {
        _Sex = value;
    }

    public UnmarshallingEventHandler createUnmarshaller(UnmarshallingContext context) {
        // The empty array means no attributes; the second array lists the elements whose text is
        // handed to setValue.
        return new AbstractContentUnmarshaller(this, context, new String[0], new String[] {"name", "id", "birthDate", "sex"}) {
            protected void setValue(String name, String value) {
                if ("name".equals(name)) {
                    // Name and id text is stored as it arrives, whitespace included.
                    _Name = value;
                } else if ("id".equals(name)) {
                    _Id = value;
                } else if ("birthDate".equals(name)) {
                    // Only the date is trimmed before parsing. parseDate expects the xsd:date
                    // lexical form and throws IllegalArgumentException on text it cannot parse.
                    _BirthDate = DatatypeConverter.parseDate(value.trim());
                } else {
                    _Sex = value;
                }
            }
        };
    }

    public void serializeElementBody(XMLSerializer context) throws SAXException {
        // The write order matches the order of the element list given to the unmarshaller.
        context.textElement("name", _Name);
        context.textElement("id", _Id);
        // A null birth date is passed on as null rather than handed to printDate, which needs a
        // Calendar.
        context.textElement("birthDate", _BirthDate == null ? null : DatatypeConverter.printDate(_BirthDate));
        context.textElement("sex", _Sex);
    }

    public void serializeAttributeBody(XMLSerializer context) throws SAXException {
        serializeElementBody(context);
    }

    public void serializeAttributes(XMLSerializer context) throws SAXException {
    }

    public void serializeURIs(XMLSerializer context) throws SAXException {
    }

    public java.lang.Class getPrimaryInterface() {
        return Patient.class;
    }

    public com.sun.msv.verifier.DocumentDeclaration createRawValidator() {
        // The grammar is built on first use and shared through the static field by every later
        // validator.
        if (schemaFragment == null) {
            schemaFragment = com.sun.xml.bind.validator.SchemaDeserializer.deserialize("");
        }
        return new com.sun.msv.verifier.regexp.REDocumentDeclaration(schemaFragment);
    }
}
