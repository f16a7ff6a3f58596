/*
 * Maps one user record to and from XML. It keeps eighteen properties in fields, writes them out
 * through the serialize methods, and refills them through the nested Unmarshaller as parse events
 * arrive. Writing puts acceptedTerms out as an attribute through serializeAttributes and the other
 * values as child elements in one fixed order, leaving out optional values that are null.
 * Unmarshaller is a state machine whose int state walks that same element order. Its eat methods
 * store simple text values in fields, while preferences, accessibleStudies, groups, privileges,
 * sites and sessionId are handed to child handlers of the matching Impl classes. Both writer and
 * reader hard-code the order, so a change to one must be mirrored in the other.
 */
package UserXml.impl;

import UserXml.XmlAccessibleSites;
import UserXml.XmlAccessibleStudies;
import UserXml.XmlGroups;
import UserXml.XmlPreferences;
import UserXml.XmlPrivileges;
import UserXml.XmlSessionId;
import UserXml.XmlUser;

import XmlSchema.generated.impl.runtime.AbstractUnmarshallingEventHandlerImpl;
import XmlSchema.generated.impl.runtime.UnmarshallableObject;
import XmlSchema.generated.impl.runtime.UnmarshallingContext;
import XmlSchema.generated.impl.runtime.UnmarshallingEventHandler;
import XmlSchema.generated.impl.runtime.Util;
import XmlSchema.generated.impl.runtime.ValidatableObject;
import XmlSchema.generated.impl.runtime.XMLSerializable;
import XmlSchema.generated.impl.runtime.XMLSerializer;

import com.sun.msv.verifier.DocumentDeclaration;
import com.sun.xml.bind.JAXBObject;

import java.util.Calendar;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Besides the plain XmlUser bean, it implements the runtime hooks the binding framework calls:
 * createUnmarshaller for reading, the serialize methods for writing and createRawValidator for
 * validation.
 */
public class XmlUserImpl implements XmlUser, JAXBObject, UnmarshallableObject, XMLSerializable, ValidatableObject {

    /**
     * Each field backs one child element or attribute. The serializers skip acceptedTerms,
     * address, email, telephone2, hospitalId, radiologistId and both expiry dates when they are
     * null. All other fields are written with no null check, so they should be set before
     * marshalling.
     */
    protected XmlSessionId _SessionId;
    protected XmlAccessibleSites _Sites;
    protected XmlAccessibleStudies _AccessibleStudies;
    /**
     * This is the only property carried as an XML attribute; serializeAttributes writes it and
     * state 0 of the Unmarshaller reads it.
     */
    protected String _AcceptedTerms;
    /**
     * Both Calendar fields go through the MSV DateTimeType, which reads and writes them in
     * xsd:dateTime lexical form.
     */
    protected Calendar _AccountExpiryDate;
    protected XmlPrivileges _Privileges;
    protected String _HospitalId;
    protected String _LastName;
    protected String _Telephone1;
    protected String _Telephone2;
    protected Calendar _PasswordExpiryDate;
    protected XmlGroups _Groups;
    protected String _RadiologistId;
    protected String _Email;
    protected XmlPreferences _Preferences;
    protected String _Username;
    protected String _Address;
    protected String _FirstName;
    /**
     * Static class reference to JAXBVersion, held in a public constant.
     */
    public final static Class version = (JAXBVersion.class);
    /**
     * Grammar built lazily by createRawValidator and then shared by every instance, because the
     * field is static.
     */
    private static com.sun.msv.grammar.Grammar schemaFragment;
    /**
     * Returns the same interface class as getPrimaryInterface.
     */
    private final static Class PRIMARY_INTERFACE_CLASS() {
        return (XmlUser.class);
    }

    /**
     * 
     * @return
     *     returns XmlSessionId
     */
    public XmlSessionId getSessionId() {
        return _SessionId;
    }

    /**
     * 
     * @param SessionId
     *     allowed object is
     *     XmlSessionId
     */
    public void setSessionId(XmlSessionId SessionId) {
        _SessionId = SessionId;
    }

    /**
     * 
     * @return
     *     returns XmlAccessibleSites
     */
    public XmlAccessibleSites getSites() {
        return _Sites;
    }

    /**
     * 
     * @param Sites
     *     allowed object is
     *     XmlAccessibleSites
     */
    public void setSites(XmlAccessibleSites Sites) {
        _Sites = Sites;
    }

    /**
     * 
     * @return
     *     returns XmlAccessibleStudies
     */
    public XmlAccessibleStudies getAccessibleStudies() {
        return _AccessibleStudies;
    }

    /**
     * 
     * @param AccessibleStudies
     *     allowed object is
     *     XmlAccessibleStudies
     */
    public void setAccessibleStudies(XmlAccessibleStudies AccessibleStudies) {
        _AccessibleStudies = AccessibleStudies;
    }

    /**
     * 
     * @return
     *     returns String
     */
    public String getAcceptedTerms() {
        return _AcceptedTerms;
    }

    /**
     * 
     * @param AcceptedTerms
     *     allowed object is
     *     String
     */
    public void setAcceptedTerms(String AcceptedTerms) {
        _AcceptedTerms = AcceptedTerms;
    }

    /**
     * 
     * @return
     *     returns Calendar
     */
    public Calendar getAccountExpiryDate() {
        return _AccountExpiryDate;
    }

    /**
     * 
     * @param AccountExpiryDate
     *     allowed object is
     *     Calendar
     */
    public void setAccountExpiryDate(Calendar AccountExpiryDate) {
        // The reference is stored as given, not copied, so later changes to the caller's Calendar
        // show through this object.
        _AccountExpiryDate = AccountExpiryDate;
    }

    /**
     * 
     * @return
     *     returns XmlPrivileges
     */
    public XmlPrivileges getPrivileges() {
        return _Privileges;
    }

    /**
     * 
     * @param Privileges
     *     allowed object is
     *     XmlPrivileges
     */
    public void setPrivileges(XmlPrivileges Privileges) {
        _Privileges = Privileges;
    }

    /**
     * 
     * @return
     *     returns String
     */
    public String getHospitalId() {
        return _HospitalId;
    }

    /**
     * 
     * @param HospitalId
     *     allowed object is
     *     String
     */
    public void setHospitalId(String HospitalId) {
        _HospitalId = HospitalId;
    }

    /**
     * 
     * @return
     *     returns String
     */
    public String getLastName() {
        return _LastName;
    }

    /**
     * 
     * @param LastName
     *     allowed object is
     *     String
     */
    public void setLastName(String LastName) {
        _LastName = LastName;
    }

    /**
     * 
     * @return
     *     returns String
     */
    public String getTelephone1() {
        return _Telephone1;
    }

    /**
     * 
     * @param Telephone1
     *     allowed object is
     *     String
     */
    public void setTelephone1(String Telephone1) {
        _Telephone1 = Telephone1;
    }

    /**
     * 
     * @return
     *     returns String
     */
    public String getTelephone2() {
        return _Telephone2;
    }

    /**
     * 
     * @param Telephone2
     *     allowed object is
     *     String
     */
    public void setTelephone2(String Telephone2) {
        _Telephone2 = Telephone2;
    }

    /**
     * 
     * @return
     *     returns Calendar
     */
    public Calendar getPasswordExpiryDate() {
        return _PasswordExpiryDate;
    }

    /**
     * 
     * @param PasswordExpiryDate
     *     allowed object is
     *     Calendar
     */
    public void setPasswordExpiryDate(Calendar PasswordExpiryDate) {
        _PasswordExpiryDate = PasswordExpiryDate;
    }

    /**
     * 
     * @return
     *     returns XmlGroups
     */
    public XmlGroups getGroups() {
        return _Groups;
    }

    /**
     * 
     * @param Groups
     *     allowed object is
     *     XmlGroups
     */
    public void setGroups(XmlGroups Groups) {
        _Groups = Groups;
    }

    /**
     * 
     * @return
     *     returns String
     */
    public String getRadiologistId() {
        return _RadiologistId;
    }

    /**
     * 
     * @param RadiologistId
     *     allowed object is
     *     String
     */
    public void setRadiologistId(String RadiologistId) {
        _RadiologistId = RadiologistId;
    }

    /**
     * 
     * @return
     *     returns String
     */
    public String getEmail() {
        return _Email;
    }

    /**
     * 
     * @param Email
     *     allowed object is
     *     String
     */
    public void setEmail(String Email) {
        _Email = Email;
    }

    /**
     * 
     * @return
     *     returns XmlPreferences
     */
    public XmlPreferences getPreferences() {
        return _Preferences;
    }

    /**
     * 
     * @param Preferences
     *     allowed object is
     *     XmlPreferences
     */
    public void setPreferences(XmlPreferences Preferences) {
        _Preferences = Preferences;
    }

    /**
     * 
     * @return
     *     returns String
     */
    public String getUsername() {
        return _Username;
    }

    /**
     * 
     * @param Username
     *     allowed object is
     *     String
     */
    public void setUsername(String Username) {
        _Username = Username;
    }

    /**
     * 
     * @return
     *     returns String
     */
    public String getAddress() {
        return _Address;
    }

    /**
     * 
     * @param Address
     *     allowed object is
     *     String
     */
    public void setAddress(String Address) {
        _Address = Address;
    }

    /**
     * 
     * @return
     *     returns String
     */
    public String getFirstName() {
        return _FirstName;
    }

    /**
     * 
     * @param FirstName
     *     allowed object is
     *     String
     */
    public void setFirstName(String FirstName) {
        _FirstName = FirstName;
    }

    /**
     * Each call returns a new handler bound to this instance, so parsing fills the fields of the
     * object that created it.
     */
    public UnmarshallingEventHandler createUnmarshaller(UnmarshallingContext context) {
        return new XmlUserImpl.Unmarshaller(context);
    }

    /**
     * Writes the child elements in the exact order the Unmarshaller expects: username, lastName,
     * firstName, address, email, telephone1, telephone2, hospitalId, radiologistId, preferences,
     * accessibleStudies, groups, privileges, sites, sessionId, accountExpiryDate,
     * passwordExpiryDate. Each element follows the same call sequence: startElement,
     * endNamespaceDecls, endAttributes, then the content, then endElement. Skipping a step would
     * break the serializer's protocol.
     */
    public void serializeElementBody(XMLSerializer context)
        throws SAXException
    {
        // username, lastName and firstName are required, so they are emitted even when the field
        // is null. A failure while printing the text goes to Util.handlePrintConversionException
        // and does not escape this block directly.
        context.startElement("", "username");
        context.endNamespaceDecls();
        context.endAttributes();
        try {
            context.text(((String) _Username));
        } catch (Exception e) {
            Util.handlePrintConversionException(this, e, context);
        }
        context.endElement();
        context.startElement("", "lastName");
        context.endNamespaceDecls();
        context.endAttributes();
        try {
            context.text(((String) _LastName));
        } catch (Exception e) {
            Util.handlePrintConversionException(this, e, context);
        }
        context.endElement();
        context.startElement("", "firstName");
        context.endNamespaceDecls();
        context.endAttributes();
        try {
            context.text(((String) _FirstName));
        } catch (Exception e) {
            Util.handlePrintConversionException(this, e, context);
        }
        context.endElement();
        // Optional element: when the field is null the whole element is left out, and the reader's
        // state 12 then skips on to 15.
        if (_Address!= null) {
            context.startElement("", "address");
            context.endNamespaceDecls();
            context.endAttributes();
            try {
                context.text(((String) _Address));
            } catch (Exception e) {
                Util.handlePrintConversionException(this, e, context);
            }
            context.endElement();
        }
        if (_Email!= null) {
            context.startElement("", "email");
            context.endNamespaceDecls();
            context.endAttributes();
            try {
                context.text(((String) _Email));
            } catch (Exception e) {
                Util.handlePrintConversionException(this, e, context);
            }
            context.endElement();
        }
        // telephone1 is required on both sides. It is written with no null check, and the reader's
        // state 18 accepts nothing else in its place.
        context.startElement("", "telephone1");
        context.endNamespaceDecls();
        context.endAttributes();
        try {
            context.text(((String) _Telephone1));
        } catch (Exception e) {
            Util.handlePrintConversionException(this, e, context);
        }
        context.endElement();
        // Optional, like address and email; it is written only when set.
        if (_Telephone2 != null) {
            context.startElement("", "telephone2");
            context.endNamespaceDecls();
            context.endAttributes();
            try {
                context.text(((String) _Telephone2));
            } catch (Exception e) {
                Util.handlePrintConversionException(this, e, context);
            }
            context.endElement();
        }
        if (_HospitalId!= null) {
            context.startElement("", "hospitalId");
            context.endNamespaceDecls();
            context.endAttributes();
            try {
                context.text(((String) _HospitalId));
            } catch (Exception e) {
                Util.handlePrintConversionException(this, e, context);
            }
            context.endElement();
        }
        if (_RadiologistId!= null) {
            context.startElement("", "radiologistId");
            context.endNamespaceDecls();
            context.endAttributes();
            try {
                context.text(((String) _RadiologistId));
            } catch (Exception e) {
                Util.handlePrintConversionException(this, e, context);
            }
            context.endElement();
        }
        // Complex children are written as nested objects. Namespace URIs are collected before
        // endNamespaceDecls and the child's attributes before endAttributes, and only then is its
        // body written. This order mirrors how XML puts declarations, then attributes, then
        // content on a start tag.
        context.startElement("", "preferences");
        context.childAsURIs(((JAXBObject) _Preferences));
        context.endNamespaceDecls();
        context.childAsAttributes(((JAXBObject) _Preferences));
        context.endAttributes();
        context.childAsElementBody(((JAXBObject) _Preferences));
        context.endElement();
        // The same nested-object sequence repeats for accessibleStudies, groups, privileges and
        // sites, in the order the reader's states 33 to 44 require.
        context.startElement("", "accessibleStudies");
        context.childAsURIs(((JAXBObject) _AccessibleStudies));
        context.endNamespaceDecls();
        context.childAsAttributes(((JAXBObject) _AccessibleStudies));
        context.endAttributes();
        context.childAsElementBody(((JAXBObject) _AccessibleStudies));
        context.endElement();
        context.startElement("", "groups");
        context.childAsURIs(((JAXBObject) _Groups));
        context.endNamespaceDecls();
        context.childAsAttributes(((JAXBObject) _Groups));
        context.endAttributes();
        context.childAsElementBody(((JAXBObject) _Groups));
        context.endElement();
        context.startElement("", "privileges");
        context.childAsURIs(((JAXBObject) _Privileges));
        context.endNamespaceDecls();
        context.childAsAttributes(((JAXBObject) _Privileges));
        context.endAttributes();
        context.childAsElementBody(((JAXBObject) _Privileges));
        context.endElement();
        context.startElement("", "sites");
        context.childAsURIs(((JAXBObject) _Sites));
        context.endNamespaceDecls();
        context.childAsAttributes(((JAXBObject) _Sites));
        context.endAttributes();
        context.childAsElementBody(((JAXBObject) _Sites));
        context.endElement();
        // sessionId is the last required element. Its own attributes, such as timeout, come from
        // the child object through childAsAttributes.
        context.startElement("", "sessionId");
        context.childAsURIs(((JAXBObject) _SessionId));
        context.endNamespaceDecls();
        context.childAsAttributes(((JAXBObject) _SessionId));
        context.endAttributes();
        context.childAsElementBody(((JAXBObject) _SessionId));
        context.endElement();
        // Both expiry dates are optional and are written only when the Calendar is non-null.
        if (_AccountExpiryDate!= null) {
            context.startElement("", "accountExpiryDate");
            context.endNamespaceDecls();
            context.endAttributes();
            try {
                // Converts the Calendar to its xsd:dateTime text. A conversion error is passed to
                // handlePrintConversionException.
                context.text(((String) com.sun.msv.datatype.xsd.DateTimeType.theInstance.serializeJavaObject(_AccountExpiryDate, null)));
            } catch (Exception e) {
                Util.handlePrintConversionException(this, e, context);
            }
            context.endElement();
        }
        if (_PasswordExpiryDate!= null) {
            context.startElement("", "passwordExpiryDate");
            context.endNamespaceDecls();
            context.endAttributes();
            try {
                context.text(((String) com.sun.msv.datatype.xsd.DateTimeType.theInstance.serializeJavaObject(_PasswordExpiryDate, null)));
            } catch (Exception e) {
                Util.handlePrintConversionException(this, e, context);
            }
            context.endElement();
        }
    }

    /**
     * Emits acceptedTerms only when it is set. A null value produces no attribute, which the
     * reader's state 0 treats as absent.
     */
    public void serializeAttributes(XMLSerializer context)
        throws SAXException
    {
        if (_AcceptedTerms!= null) {
            context.startAttribute("", "acceptedTerms");
            try {
                context.text(((String) _AcceptedTerms));
            } catch (Exception e) {
                Util.handlePrintConversionException(this, e, context);
            }
            context.endAttribute();
        }
    }

    /**
     * Emits the same element sequence as serializeElementBody, in the same order and under the
     * same null checks.
     */
    public void serializeAttributeBody(XMLSerializer context)
        throws SAXException
    {
        context.startElement("", "username");
        context.endNamespaceDecls();
        context.endAttributes();
        try {
            context.text(((String) _Username));
        } catch (Exception e) {
            Util.handlePrintConversionException(this, e, context);
        }
        context.endElement();
        context.startElement("", "lastName");
        context.endNamespaceDecls();
        context.endAttributes();
        try {
            context.text(((String) _LastName));
        } catch (Exception e) {
            Util.handlePrintConversionException(this, e, context);
        }
        context.endElement();
        context.startElement("", "firstName");
        context.endNamespaceDecls();
        context.endAttributes();
        try {
            context.text(((String) _FirstName));
        } catch (Exception e) {
            Util.handlePrintConversionException(this, e, context);
        }
        context.endElement();
        if (_Address!= null) {
            context.startElement("", "address");
            context.endNamespaceDecls();
            context.endAttributes();
            try {
                context.text(((String) _Address));
            } catch (Exception e) {
                Util.handlePrintConversionException(this, e, context);
            }
            context.endElement();
        }
        if (_Email!= null) {
            context.startElement("", "email");
            context.endNamespaceDecls();
            context.endAttributes();
            try {
                context.text(((String) _Email));
            } catch (Exception e) {
                Util.handlePrintConversionException(this, e, context);
            }
            context.endElement();
        }
        context.startElement("", "telephone1");
        context.endNamespaceDecls();
        context.endAttributes();
        try {
            context.text(((String) _Telephone1));
        } catch (Exception e) {
            Util.handlePrintConversionException(this, e, context);
        }
        context.endElement();
        if (_Telephone2 != null) {
            context.startElement("", "telephone2");
            context.endNamespaceDecls();
            context.endAttributes();
            try {
                context.text(((String) _Telephone2));
            } catch (Exception e) {
                Util.handlePrintConversionException(this, e, context);
            }
            context.endElement();
        }
        if (_HospitalId!= null) {
            context.startElement("", "hospitalId");
            context.endNamespaceDecls();
            context.endAttributes();
            try {
                context.text(((String) _HospitalId));
            } catch (Exception e) {
                Util.handlePrintConversionException(this, e, context);
            }
            context.endElement();
        }
        if (_RadiologistId!= null) {
            context.startElement("", "radiologistId");
            context.endNamespaceDecls();
            context.endAttributes();
            try {
                context.text(((String) _RadiologistId));
            } catch (Exception e) {
                Util.handlePrintConversionException(this, e, context);
            }
            context.endElement();
        }
        context.startElement("", "preferences");
        context.childAsURIs(((JAXBObject) _Preferences));
        context.endNamespaceDecls();
        context.childAsAttributes(((JAXBObject) _Preferences));
        context.endAttributes();
        context.childAsElementBody(((JAXBObject) _Preferences));
        context.endElement();
        context.startElement("", "accessibleStudies");
        context.childAsURIs(((JAXBObject) _AccessibleStudies));
        context.endNamespaceDecls();
        context.childAsAttributes(((JAXBObject) _AccessibleStudies));
        context.endAttributes();
        context.childAsElementBody(((JAXBObject) _AccessibleStudies));
        context.endElement();
        context.startElement("", "groups");
        context.childAsURIs(((JAXBObject) _Groups));
        context.endNamespaceDecls();
        context.childAsAttributes(((JAXBObject) _Groups));
        context.endAttributes();
        context.childAsElementBody(((JAXBObject) _Groups));
        context.endElement();
        context.startElement("", "privileges");
        context.childAsURIs(((JAXBObject) _Privileges));
        context.endNamespaceDecls();
        context.childAsAttributes(((JAXBObject) _Privileges));
        context.endAttributes();
        context.childAsElementBody(((JAXBObject) _Privileges));
        context.endElement();
        context.startElement("", "sites");
        context.childAsURIs(((JAXBObject) _Sites));
        context.endNamespaceDecls();
        context.childAsAttributes(((JAXBObject) _Sites));
        context.endAttributes();
        context.childAsElementBody(((JAXBObject) _Sites));
        context.endElement();
        context.startElement("", "sessionId");
        context.childAsURIs(((JAXBObject) _SessionId));
        context.endNamespaceDecls();
        context.childAsAttributes(((JAXBObject) _SessionId));
        context.endAttributes();
        context.childAsElementBody(((JAXBObject) _SessionId));
        context.endElement();
        if (_AccountExpiryDate!= null) {
            context.startElement("", "accountExpiryDate");
            context.endNamespaceDecls();
            context.endAttributes();
            try {
                context.text(((String) com.sun.msv.datatype.xsd.DateTimeType.theInstance.serializeJavaObject(_AccountExpiryDate, null)));
            } catch (Exception e) {
                Util.handlePrintConversionException(this, e, context);
            }
            context.endElement();
        }
        if (_PasswordExpiryDate!= null) {
            context.startElement("", "passwordExpiryDate");
            context.endNamespaceDecls();
            context.endAttributes();
            try {
                context.text(((String) com.sun.msv.datatype.xsd.DateTimeType.theInstance.serializeJavaObject(_PasswordExpiryDate, null)));
            } catch (Exception e) {
                Util.handlePrintConversionException(this, e, context);
            }
            context.endElement();
        }
    }

    /**
     * Intentionally empty: every element and attribute name here uses the empty namespace URI, so
     * there are no prefixes to declare.
     */
    public void serializeURIs(XMLSerializer context)
        throws SAXException
    {
    }

    /**
     * Lets the framework map this implementation back to the XmlUser interface.
     */
    public Class getPrimaryInterface() {
        return (XmlUser.class);
    }

    /**
     * Builds a validator for this type. The grammar is deserialized on first use and cached in the
     * static schemaFragment, and every later call wraps the same grammar in a new
     * REDocumentDeclaration.
     */
    public DocumentDeclaration createRawValidator() {
        // The null check makes deserialization happen only until the first success. There is no
        // locking around this check.
        if (schemaFragment == null) {
            schemaFragment = com.sun.xml.bind.validator.SchemaDeserializer.deserialize("");
        }
        // A fresh declaration is returned on each call, while the underlying grammar object is
        // shared.
        return new com.sun.msv.verifier.regexp.REDocumentDeclaration(schemaFragment);
    }

    /**
     * Event-driven reader for one user element. The inherited int state records how far through
     * the expected sequence parsing has got. Each callback switches on state, consumes the event
     * or advances, and either returns, re-runs the switch with "continue outer", or falls through
     * to the superclass. Even states around an element wait for its start or end tag, and the
     * state in between waits for its text.
     */
    public class Unmarshaller
        extends AbstractUnmarshallingEventHandlerImpl
    {


        public Unmarshaller(UnmarshallingContext context) {
            // Passes a fixed string to the base handler; this constructor starts parsing at state
            // 0.
            super(context, "-------------------------------------------------------");
        }

        /**
         * Lets a caller begin parsing partway through the sequence by setting state directly after
         * normal construction.
         */
        protected Unmarshaller(UnmarshallingContext context, int startState) {
            this(context);
            state = startState;
        }

        /**
         * Returns the enclosing XmlUserImpl, the object whose fields the eat methods and spawned
         * children write into.
         */
        public Object owner() {
            return XmlUserImpl.this;
        }

        /**
         * Handles a start tag. Required elements (username, lastName, firstName, telephone1,
         * preferences, accessibleStudies, groups, privileges, sites, sessionId) match only in
         * their own state. Optional ones, when absent, move state forward and re-test the same
         * tag. For example, after firstName closes (state 12), a telephone1 tag fails at 12, moves
         * to 15, fails the email test, moves to 18 and matches there, ending in state 19.
         */
        public void enterElement(String ___uri, String ___local, String ___qname, Attributes attrs)
            throws SAXException
        {
            // Holds an attribute index from the context; a negative value means the attribute is
            // absent.
            int attIdx;
            // "continue outer" re-runs the switch with the new state for the same event. A plain
            // break leaves the loop and hands the event to super.enterElement.
            outer:
            while (true) {
                switch (state) {
                    // State 0 runs before any child element. If acceptedTerms is among the pending
                    // attributes it is consumed here; either way parsing moves to state 3 and the
                    // tag is tested again as username.
                    case  0 :
                        attIdx = context.getAttribute("", "acceptedTerms");
                        if (attIdx >= 0) {
                            final String value = context.eatAttribute(attIdx);
                            eatAcceptedTerms(value);
                            state = 3;
                            continue outer;
                        }
                        state = 3;
                        continue outer;
                    case  3 :
                        // Names are compared by reference. This matches only when the caller
                        // passes String instances identical to these literals, such as interned
                        // names; equal but distinct strings would fail the test.
                        if (("username" == ___local)&&("" == ___uri)) {
                            // Saves this element's attributes on the context until the matching
                            // popAttributes in leaveElement.
                            context.pushAttributes(attrs, true);
                            state = 4;
                            return;
                        }
                        break;
                    case  6 :
                        if (("lastName" == ___local)&&("" == ___uri)) {
                            context.pushAttributes(attrs, true);
                            state = 7;
                            return;
                        }
                        break;
                    case  9 :
                        if (("firstName" == ___local)&&("" == ___uri)) {
                            context.pushAttributes(attrs, true);
                            state = 10;
                            return;
                        }
                        break;
                    case  12 :
                        if (("address" == ___local)&&("" == ___uri)) {
                            context.pushAttributes(attrs, true);
                            state = 13;
                            return;
                        }
                        state = 15;
                        continue outer;
                    case  15 :
                        if (("email" == ___local)&&("" == ___uri)) {
                            context.pushAttributes(attrs, true);
                            state = 16;
                            return;
                        }
                        state = 18;
                        continue outer;
                    case  18 :
                        if (("telephone1" == ___local)&&("" == ___uri)) {
                            context.pushAttributes(attrs, true);
                            state = 19;
                            return;
                        }
                        // telephone1 is required, so a mismatch here is not skipped but falls
                        // through to super.enterElement.
                        break;
                    case  21 :
                        if (("telephone2" == ___local)&&("" == ___uri)) {
                            context.pushAttributes(attrs, true);
                            state = 22;
                            return;
                        }
                        state = 24;
                        continue outer;
                    case  24 :
                        if (("hospitalId" == ___local)&&("" == ___uri)) {
                            context.pushAttributes(attrs, true);
                            state = 25;
                            return;
                        }
                        state = 27;
                        continue outer;
                    case  27 :
                        if (("radiologistId" == ___local)&&("" == ___uri)) {
                            context.pushAttributes(attrs, true);
                            state = 28;
                            return;
                        }
                        state = 30;
                        continue outer;
                    case  30 :
                        // Enters preferences and waits in state 31 for its first child tag.
                        if (("preferences" == ___local)&&("" == ___uri)) {
                            context.pushAttributes(attrs, false);
                            state = 31;
                            return;
                        }
                        break;
                    // Only a language tag starts the preferences child. The child handler takes
                    // over, and this handler resumes in state 32 when the child hands back
                    // control.
                    case  31 :
                        if (("language" == ___local)&&("" == ___uri)) {
                            _Preferences = ((XmlPreferencesImpl) spawnChildFromEnterElement((XmlPreferencesImpl.class), 32, ___uri, ___local, ___qname, attrs));
                            return;
                        }
                        break;
                    case  33 :
                        if (("accessibleStudies" == ___local)&&("" == ___uri)) {
                            context.pushAttributes(attrs, false);
                            state = 34;
                            return;
                        }
                        break;
                    // Any tag inside accessibleStudies, accessionNumber or not, starts an
                    // XmlAccessibleStudiesImpl child that returns control in state 35.
                    case  34 :
                        if (("accessionNumber" == ___local)&&("" == ___uri)) {
                            _AccessibleStudies = ((XmlAccessibleStudiesImpl) spawnChildFromEnterElement((XmlAccessibleStudiesImpl.class), 35, ___uri, ___local, ___qname, attrs));
                            return;
                        }
                        _AccessibleStudies = ((XmlAccessibleStudiesImpl) spawnChildFromEnterElement((XmlAccessibleStudiesImpl.class), 35, ___uri, ___local, ___qname, attrs));
                        return;
                    case  36 :
                        if (("groups" == ___local)&&("" == ___uri)) {
                            context.pushAttributes(attrs, false);
                            state = 37;
                            return;
                        }
                        break;
                    case  37 :
                        // Every tag inside groups starts an XmlGroupsImpl child that resumes this
                        // handler in state 38; privileges (state 40) and sites (state 43) follow
                        // the same pattern.
                        if (("group" == ___local)&&("" == ___uri)) {
                            _Groups = ((XmlGroupsImpl) spawnChildFromEnterElement((XmlGroupsImpl.class), 38, ___uri, ___local, ___qname, attrs));
                            return;
                        }
                        _Groups = ((XmlGroupsImpl) spawnChildFromEnterElement((XmlGroupsImpl.class), 38, ___uri, ___local, ___qname, attrs));
                        return;
                    case  39 :
                        if (("privileges" == ___local)&&("" == ___uri)) {
                            context.pushAttributes(attrs, false);
                            state = 40;
                            return;
                        }
                        break;
                    case  40 :
                        if (("privilege" == ___local)&&("" == ___uri)) {
                            _Privileges = ((XmlPrivilegesImpl) spawnChildFromEnterElement((XmlPrivilegesImpl.class), 41, ___uri, ___local, ___qname, attrs));
                            return;
                        }
                        _Privileges = ((XmlPrivilegesImpl) spawnChildFromEnterElement((XmlPrivilegesImpl.class), 41, ___uri, ___local, ___qname, attrs));
                        return;
                    case  42 :
                        if (("sites" == ___local)&&("" == ___uri)) {
                            context.pushAttributes(attrs, false);
                            state = 43;
                            return;
                        }
                        break;
                    // If the sites element carries allAccessibleSites, the attribute is consumed
                    // first. Consuming it can start the sites child through enterAttribute case
                    // 43, so the tag is then re-sent to the context's current handler rather than
                    // handled here.
                    case  43 :
                        attIdx = context.getAttribute("", "allAccessibleSites");
                        if (attIdx >= 0) {
                            context.consumeAttribute(attIdx);
                            context.getCurrentHandler().enterElement(___uri, ___local, ___qname, attrs);
                            return;
                        }
                        if (("site" == ___local)&&("" == ___uri)) {
                            _Sites = ((XmlAccessibleSitesImpl) spawnChildFromEnterElement((XmlAccessibleSitesImpl.class), 44, ___uri, ___local, ___qname, attrs));
                            return;
                        }
                        _Sites = ((XmlAccessibleSitesImpl) spawnChildFromEnterElement((XmlAccessibleSitesImpl.class), 44, ___uri, ___local, ___qname, attrs));
                        return;
                    case  45 :
                        if (("sessionId" == ___local)&&("" == ___uri)) {
                            context.pushAttributes(attrs, true);
                            state = 46;
                            return;
                        }
                        break;
                    // sessionId content is reached through its unifiedSessionManagement or timeout
                    // attribute. Each is consumed, which may start the XmlSessionIdImpl child, and
                    // the tag is then re-sent to the current handler.
                    case  46 :
                        attIdx = context.getAttribute("", "unifiedSessionManagement");
                        if (attIdx >= 0) {
                            context.consumeAttribute(attIdx);
                            context.getCurrentHandler().enterElement(___uri, ___local, ___qname, attrs);
                            return;
                        }
                        attIdx = context.getAttribute("", "timeout");
                        if (attIdx >= 0) {
                            context.consumeAttribute(attIdx);
                            context.getCurrentHandler().enterElement(___uri, ___local, ___qname, attrs);
                            return;
                        }
                        // With neither sessionId attribute present, a child tag is not matched in
                        // this state and goes to super.enterElement.
                        break;
                    // The two expiry dates are optional. A non-matching tag moves through 51 to
                    // 54, where control goes back to the parent handler.
                    case  48 :
                        if (("accountExpiryDate" == ___local)&&("" == ___uri)) {
                            context.pushAttributes(attrs, true);
                            state = 49;
                            return;
                        }
                        state = 51;
                        continue outer;
                    case  51 :
                        if (("passwordExpiryDate" == ___local)&&("" == ___uri)) {
                            context.pushAttributes(attrs, true);
                            state = 52;
                            return;
                        }
                        state = 54;
                        continue outer;
                    // Every field element has been read, so the start tag belongs to an enclosing
                    // element and is handed back to the parent handler.
                    case  54 :
                        revertToParentFromEnterElement(___uri, ___local, ___qname, attrs);
                        return;
                }
                break;
            }
            // Reached only when no case consumed the event; the superclass decides what to do with
            // the unexpected tag.
            super.enterElement(___uri, ___local, ___qname, attrs);
        }

        /**
         * Stores the acceptedTerms text unchanged, with no trimming or parsing, unlike the date
         * fields. Conversion errors go to handleParseConversionException.
         */
        private void eatAcceptedTerms(final String value)
            throws SAXException
        {
            try {
                _AcceptedTerms = ((String) value);
            } catch (Exception e) {
                handleParseConversionException(e);
            }
        }

        /**
         * Handles an end tag. In states 5, 8, 11, 14 and so on, a matching close pops the
         * attributes pushed on entry and advances to the next element's state. Optional states
         * skip forward as in enterElement, so an end tag for the user element itself can move from
         * 48 through 51 to 54 and be returned to the parent.
         */
        public void leaveElement(String ___uri, String ___local, String ___qname)
            throws SAXException
        {
            int attIdx;
            outer:
            while (true) {
                switch (state) {
                    case  0 :
                        attIdx = context.getAttribute("", "acceptedTerms");
                        if (attIdx >= 0) {
                            final String value = context.eatAttribute(attIdx);
                            eatAcceptedTerms(value);
                            state = 3;
                            continue outer;
                        }
                        state = 3;
                        continue outer;
                    // Closing username moves to 6, where lastName must follow; mismatched names
                    // fall through to super.leaveElement.
                    case  5 :
                        if (("username" == ___local)&&("" == ___uri)) {
                            context.popAttributes();
                            state = 6;
                            return;
                        }
                        break;
                    case  8 :
                        if (("lastName" == ___local)&&("" == ___uri)) {
                            context.popAttributes();
                            state = 9;
                            return;
                        }
                        break;
                    case  11 :
                        if (("firstName" == ___local)&&("" == ___uri)) {
                            context.popAttributes();
                            state = 12;
                            return;
                        }
                        break;
                    // The user element closed while address was still possible. This state and the
                    // later optional ones (15, 21, 24, 27) skip forward to the next state.
                    case  12 :
                        state = 15;
                        continue outer;
                    case  14 :
                        if (("address" == ___local)&&("" == ___uri)) {
                            context.popAttributes();
                            state = 15;
                            return;
                        }
                        break;
                    case  15 :
                        state = 18;
                        continue outer;
                    case  17 :
                        if (("email" == ___local)&&("" == ___uri)) {
                            context.popAttributes();
                            state = 18;
                            return;
                        }
                        break;
                    case  20 :
                        if (("telephone1" == ___local)&&("" == ___uri)) {
                            context.popAttributes();
                            state = 21;
                            return;
                        }
                        break;
                    case  21 :
                        state = 24;
                        continue outer;
                    case  23 :
                        if (("telephone2" == ___local)&&("" == ___uri)) {
                            context.popAttributes();
                            state = 24;
                            return;
                        }
                        break;
                    case  24 :
                        state = 27;
                        continue outer;
                    case  26 :
                        if (("hospitalId" == ___local)&&("" == ___uri)) {
                            context.popAttributes();
                            state = 27;
                            return;
                        }
                        break;
                    case  27 :
                        state = 30;
                        continue outer;
                    case  29 :
                        if (("radiologistId" == ___local)&&("" == ___uri)) {
                            context.popAttributes();
                            state = 30;
                            return;
                        }
                        break;
                    case  32 :
                        if (("preferences" == ___local)&&("" == ___uri)) {
                            context.popAttributes();
                            state = 33;
                            return;
                        }
                        break;
                    // An end tag in state 34 means accessibleStudies had no child elements. The
                    // child object is still created from this event, so _AccessibleStudies is set
                    // even for an empty list; groups (37), privileges (40) and sites (43) behave
                    // the same way.
                    case  34 :
                        _AccessibleStudies = ((XmlAccessibleStudiesImpl) spawnChildFromLeaveElement((XmlAccessibleStudiesImpl.class), 35, ___uri, ___local, ___qname));
                        return;
                    case  35 :
                        if (("accessibleStudies" == ___local)&&("" == ___uri)) {
                            context.popAttributes();
                            state = 36;
                            return;
                        }
                        break;
                    case  37 :
                        _Groups = ((XmlGroupsImpl) spawnChildFromLeaveElement((XmlGroupsImpl.class), 38, ___uri, ___local, ___qname));
                        return;
                    case  38 :
                        if (("groups" == ___local)&&("" == ___uri)) {
                            context.popAttributes();
                            state = 39;
                            return;
                        }
                        break;
                    case  40 :
                        _Privileges = ((XmlPrivilegesImpl) spawnChildFromLeaveElement((XmlPrivilegesImpl.class), 41, ___uri, ___local, ___qname));
                        return;
                    case  41 :
                        if (("privileges" == ___local)&&("" == ___uri)) {
                            context.popAttributes();
                            state = 42;
                            return;
                        }
                        break;
                    // An empty sites element that carries allAccessibleSites consumes the
                    // attribute and re-sends the end tag to the current handler. Without the
                    // attribute, a sites child is created from the end tag itself.
                    case  43 :
                        attIdx = context.getAttribute("", "allAccessibleSites");
                        if (attIdx >= 0) {
                            context.consumeAttribute(attIdx);
                            context.getCurrentHandler().leaveElement(___uri, ___local, ___qname);
                            return;
                        }
                        _Sites = ((XmlAccessibleSitesImpl) spawnChildFromLeaveElement((XmlAccessibleSitesImpl.class), 44, ___uri, ___local, ___qname));
                        return;
                    case  44 :
                        if (("sites" == ___local)&&("" == ___uri)) {
                            context.popAttributes();
                            state = 45;
                            return;
                        }
                        break;
                    case  46 :
                        attIdx = context.getAttribute("", "unifiedSessionManagement");
                        if (attIdx >= 0) {
                            context.consumeAttribute(attIdx);
                            context.getCurrentHandler().leaveElement(___uri, ___local, ___qname);
                            return;
                        }
                        attIdx = context.getAttribute("", "timeout");
                        if (attIdx >= 0) {
                            context.consumeAttribute(attIdx);
                            context.getCurrentHandler().leaveElement(___uri, ___local, ___qname);
                            return;
                        }
                        break;
                    // Closing sessionId leaves the child's content done and opens the optional
                    // expiry dates at state 48.
                    case  47 :
                        if (("sessionId" == ___local)&&("" == ___uri)) {
                            context.popAttributes();
                            state = 48;
                            return;
                        }
                        break;
                    case  48 :
                        state = 51;
                        continue outer;
                    case  50 :
                        if (("accountExpiryDate" == ___local)&&("" == ___uri)) {
                            context.popAttributes();
                            state = 51;
                            return;
                        }
                        break;
                    case  51 :
                        state = 54;
                        continue outer;
                    case  53 :
                        if (("passwordExpiryDate" == ___local)&&("" == ___uri)) {
                            context.popAttributes();
                            state = 54;
                            return;
                        }
                        break;
                    // Every field has been handled; the end tag belongs to the parent, so control
                    // is returned to it.
                    case  54 :
                        revertToParentFromLeaveElement(___uri, ___local, ___qname);
                        return;
                }
                break;
            }
            super.leaveElement(___uri, ___local, ___qname);
        }

        /**
         * Called when the context replays an attribute as events. acceptedTerms moves state 0 to 1
         * so that its text is read next. In the complex-child states, the attribute starts the
         * matching child object instead.
         */
        public void enterAttribute(String ___uri, String ___local, String ___qname)
            throws SAXException
        {
            outer:
            while (true) {
                switch (state) {
                    case  0 :
                        // Only acceptedTerms is expected at state 0; any other attribute skips to
                        // state 3 and is tested again there.
                        if (("acceptedTerms" == ___local)&&("" == ___uri)) {
                            state = 1;
                            return;
                        }
                        state = 3;
                        continue outer;
                    // The optional element states pass attribute events forward in the same way
                    // that enterElement skips them.
                    case  12 :
                        state = 15;
                        continue outer;
                    case  15 :
                        state = 18;
                        continue outer;
                    case  21 :
                        state = 24;
                        continue outer;
                    case  24 :
                        state = 27;
                        continue outer;
                    case  27 :
                        state = 30;
                        continue outer;
                    // An attribute inside accessibleStudies, groups or privileges starts that
                    // child's handler, which sees the same attribute.
                    case  34 :
                        _AccessibleStudies = ((XmlAccessibleStudiesImpl) spawnChildFromEnterAttribute((XmlAccessibleStudiesImpl.class), 35, ___uri, ___local, ___qname));
                        return;
                    case  37 :
                        _Groups = ((XmlGroupsImpl) spawnChildFromEnterAttribute((XmlGroupsImpl.class), 38, ___uri, ___local, ___qname));
                        return;
                    case  40 :
                        _Privileges = ((XmlPrivilegesImpl) spawnChildFromEnterAttribute((XmlPrivilegesImpl.class), 41, ___uri, ___local, ___qname));
                        return;
                    case  43 :
                        // allAccessibleSites starts the sites child, and so does any other
                        // attribute here, because both branches spawn the same class.
                        if (("allAccessibleSites" == ___local)&&("" == ___uri)) {
                            _Sites = ((XmlAccessibleSitesImpl) spawnChildFromEnterAttribute((XmlAccessibleSitesImpl.class), 44, ___uri, ___local, ___qname));
                            return;
                        }
                        _Sites = ((XmlAccessibleSitesImpl) spawnChildFromEnterAttribute((XmlAccessibleSitesImpl.class), 44, ___uri, ___local, ___qname));
                        return;
                    case  46 :
                        // Either sessionId attribute starts the XmlSessionIdImpl child, which
                        // returns control in state 47.
                        if (("unifiedSessionManagement" == ___local)&&("" == ___uri)) {
                            _SessionId = ((XmlSessionIdImpl) spawnChildFromEnterAttribute((XmlSessionIdImpl.class), 47, ___uri, ___local, ___qname));
                            return;
                        }
                        if (("timeout" == ___local)&&("" == ___uri)) {
                            _SessionId = ((XmlSessionIdImpl) spawnChildFromEnterAttribute((XmlSessionIdImpl.class), 47, ___uri, ___local, ___qname));
                            return;
                        }
                        // Any other attribute on sessionId is not matched and goes to
                        // super.enterAttribute.
                        break;
                    case  48 :
                        state = 51;
                        continue outer;
                    case  51 :
                        state = 54;
                        continue outer;
                    case  54 :
                        revertToParentFromEnterAttribute(___uri, ___local, ___qname);
                        return;
                }
                break;
            }
            super.enterAttribute(___uri, ___local, ___qname);
        }

        /**
         * Closes an attribute. State 2 is reached only after acceptedTerms text was read in state
         * 1, and its end moves parsing to state 3. The remaining cases mirror enterAttribute.
         */
        public void leaveAttribute(String ___uri, String ___local, String ___qname)
            throws SAXException
        {
            int attIdx;
            outer:
            while (true) {
                switch (state) {
                    case  0 :
                        attIdx = context.getAttribute("", "acceptedTerms");
                        if (attIdx >= 0) {
                            final String value = context.eatAttribute(attIdx);
                            eatAcceptedTerms(value);
                            state = 3;
                            continue outer;
                        }
                        state = 3;
                        continue outer;
                    // Closing acceptedTerms completes the 0→1→2→3 attribute path, leaving the
                    // parser ready for username.
                    case  2 :
                        if (("acceptedTerms" == ___local)&&("" == ___uri)) {
                            state = 3;
                            return;
                        }
                        break;
                    case  12 :
                        state = 15;
                        continue outer;
                    case  15 :
                        state = 18;
                        continue outer;
                    case  21 :
                        state = 24;
                        continue outer;
                    case  24 :
                        state = 27;
                        continue outer;
                    case  27 :
                        state = 30;
                        continue outer;
                    case  34 :
                        _AccessibleStudies = ((XmlAccessibleStudiesImpl) spawnChildFromLeaveAttribute((XmlAccessibleStudiesImpl.class), 35, ___uri, ___local, ___qname));
                        return;
                    case  37 :
                        _Groups = ((XmlGroupsImpl) spawnChildFromLeaveAttribute((XmlGroupsImpl.class), 38, ___uri, ___local, ___qname));
                        return;
                    case  40 :
                        _Privileges = ((XmlPrivilegesImpl) spawnChildFromLeaveAttribute((XmlPrivilegesImpl.class), 41, ___uri, ___local, ___qname));
                        return;
                    case  43 :
                        // As in enterElement, a pending allAccessibleSites is consumed and this
                        // event re-sent to the current handler, which may now be the sites child.
                        attIdx = context.getAttribute("", "allAccessibleSites");
                        if (attIdx >= 0) {
                            context.consumeAttribute(attIdx);
                            context.getCurrentHandler().leaveAttribute(___uri, ___local, ___qname);
                            return;
                        }
                        _Sites = ((XmlAccessibleSitesImpl) spawnChildFromLeaveAttribute((XmlAccessibleSitesImpl.class), 44, ___uri, ___local, ___qname));
                        return;
                    case  46 :
                        attIdx = context.getAttribute("", "unifiedSessionManagement");
                        if (attIdx >= 0) {
                            context.consumeAttribute(attIdx);
                            context.getCurrentHandler().leaveAttribute(___uri, ___local, ___qname);
                            return;
                        }
                        attIdx = context.getAttribute("", "timeout");
                        if (attIdx >= 0) {
                            context.consumeAttribute(attIdx);
                            context.getCurrentHandler().leaveAttribute(___uri, ___local, ___qname);
                            return;
                        }
                        break;
                    case  48 :
                        state = 51;
                        continue outer;
                    case  51 :
                        state = 54;
                        continue outer;
                    case  54 :
                        revertToParentFromLeaveAttribute(___uri, ___local, ___qname);
                        return;
                }
                break;
            }
            super.leaveAttribute(___uri, ___local, ___qname);
        }

        /**
         * Handles character data. In a text state (1, 4, 7, 10, 13, 16, 19, 22, 25, 28, 49, 52)
         * the value goes to the matching eat method and state moves one step, to the state that
         * waits for the end tag. Any RuntimeException from the dispatch is passed to
         * handleUnexpectedTextException instead of propagating.
         */
        public void handleText(final String value)
            throws SAXException
        {
            try {
                int attIdx;
                outer:
                while (true) {
                    switch (state) {
                        // Text at state 0 means there are no child elements yet. acceptedTerms is
                        // still consumed first if present, and the text is then tested again from
                        // state 3.
                        case  0 :
                            attIdx = context.getAttribute("", "acceptedTerms");
                            if (attIdx >= 0) {
                                eatAcceptedTerms(context.eatAttribute(attIdx));
                                state = 3;
                                continue outer;
                            }
                            state = 3;
                            continue outer;
                        // Text inside the acceptedTerms attribute is stored, and state 2 then
                        // waits for leaveAttribute.
                        case  1 :
                            eatAcceptedTerms(value);
                            state = 2;
                            return;
                        // username text is stored, and state 5 then expects the closing username
                        // tag.
                        case  4 :
                            eatUsername(value);
                            state = 5;
                            return;
                        case  7 :
                            eatLastName(value);
                            state = 8;
                            return;
                        case  10 :
                            eatFirstName(value);
                            state = 11;
                            return;
                        // No address was given, so the text is tested against later states; 15,
                        // 21, 24 and 27 skip forward in the same way.
                        case  12 :
                            state = 15;
                            continue outer;
                        case  13 :
                            eatAddress(value);
                            state = 14;
                            return;
                        case  15 :
                            state = 18;
                            continue outer;
                        case  16 :
                            eatEmail(value);
                            state = 17;
                            return;
                        case  19 :
                            eatTelephone1(value);
                            state = 20;
                            return;
                        case  21 :
                            state = 24;
                            continue outer;
                        case  22 :
                            eatTelephone2(value);
                            state = 23;
                            return;
                        case  24 :
                            state = 27;
                            continue outer;
                        case  25 :
                            eatHospitalId(value);
                            state = 26;
                            return;
                        case  27 :
                            state = 30;
                            continue outer;
                        case  28 :
                            eatRadiologistId(value);
                            state = 29;
                            return;
                        // Text directly inside accessibleStudies, groups or privileges starts the
                        // child handler from that text.
                        case  34 :
                            _AccessibleStudies = ((XmlAccessibleStudiesImpl) spawnChildFromText((XmlAccessibleStudiesImpl.class), 35, value));
                            return;
                        case  37 :
                            _Groups = ((XmlGroupsImpl) spawnChildFromText((XmlGroupsImpl.class), 38, value));
                            return;
                        case  40 :
                            _Privileges = ((XmlPrivilegesImpl) spawnChildFromText((XmlPrivilegesImpl.class), 41, value));
                            return;
                        case  43 :
                            // Same re-sending rule as the tag handlers: a pending
                            // allAccessibleSites is consumed and the text goes to the current
                            // handler. Otherwise the text itself starts the sites child.
                            attIdx = context.getAttribute("", "allAccessibleSites");
                            if (attIdx >= 0) {
                                context.consumeAttribute(attIdx);
                                context.getCurrentHandler().text(value);
                                return;
                            }
                            _Sites = ((XmlAccessibleSitesImpl) spawnChildFromText((XmlAccessibleSitesImpl.class), 44, value));
                            return;
                        case  46 :
                            // For sessionId, pending attributes are consumed first so that the
                            // child sees them before its text. With neither attribute present, the
                            // text alone starts the XmlSessionIdImpl child.
                            attIdx = context.getAttribute("", "unifiedSessionManagement");
                            if (attIdx >= 0) {
                                context.consumeAttribute(attIdx);
                                context.getCurrentHandler().text(value);
                                return;
                            }
                            attIdx = context.getAttribute("", "timeout");
                            if (attIdx >= 0) {
                                context.consumeAttribute(attIdx);
                                context.getCurrentHandler().text(value);
                                return;
                            }
                            _SessionId = ((XmlSessionIdImpl) spawnChildFromText((XmlSessionIdImpl.class), 47, value));
                            return;
                        case  48 :
                            state = 51;
                            continue outer;
                        // Text inside accountExpiryDate is parsed as a date; state 50 then waits
                        // for the closing tag.
                        case  49 :
                            eatAccountExpiryDate(value);
                            state = 50;
                            return;
                        case  51 :
                            state = 54;
                            continue outer;
                        case  52 :
                            eatPasswordExpiryDate(value);
                            state = 53;
                            return;
                        // Text after all fields belongs to the parent element and is passed back
                        // to it.
                        case  54 :
                            revertToParentFromText(value);
                            return;
                    }
                    break;
                }
            } catch (RuntimeException e) {
                // Runtime failures anywhere in the switch, including inside a spawned child, are
                // reported here with the offending text.
                handleUnexpectedTextException(value, e);
            }
        }

        /**
         * Stores the text as given; no whitespace is removed, so surrounding spaces stay part of
         * the value.
         */
        private void eatHospitalId(final String value)
            throws SAXException
        {
            try {
                _HospitalId = ((String) value);
            } catch (Exception e) {
                handleParseConversionException(e);
            }
        }

        /**
         * Whitespace is collapsed before parsing, so a value wrapped in spaces or newlines parses
         * the same as the bare value. A malformed date is reported to
         * handleParseConversionException and the field is left as it was.
         */
        private void eatAccountExpiryDate(final String value)
            throws SAXException
        {
            try {
                // createJavaObject receives the context, which the datatype library may use to
                // resolve context-dependent input.
                _AccountExpiryDate = ((Calendar) com.sun.msv.datatype.xsd.DateTimeType.theInstance.createJavaObject(com.sun.xml.bind.WhiteSpaceProcessor.collapse(value), context));
            } catch (Exception e) {
                handleParseConversionException(e);
            }
        }

        /**
         * Like the other string fields, telephone1 is stored exactly as read, without trimming.
         */
        private void eatTelephone1(final String value)
            throws SAXException
        {
            try {
                _Telephone1 = ((String) value);
            } catch (Exception e) {
                handleParseConversionException(e);
            }
        }

        private void eatUsername(final String value)
            throws SAXException
        {
            try {
                _Username = ((String) value);
            } catch (Exception e) {
                handleParseConversionException(e);
            }
        }

        private void eatLastName(final String value)
            throws SAXException
        {
            try {
                _LastName = ((String) value);
            } catch (Exception e) {
                handleParseConversionException(e);
            }
        }

        private void eatAddress(final String value)
            throws SAXException
        {
            try {
                _Address = ((String) value);
            } catch (Exception e) {
                handleParseConversionException(e);
            }
        }

        /**
         * Same parse path as eatAccountExpiryDate: collapse whitespace, then convert with
         * DateTimeType.
         */
        private void eatPasswordExpiryDate(final String value)
            throws SAXException
        {
            try {
                _PasswordExpiryDate = ((Calendar) com.sun.msv.datatype.xsd.DateTimeType.theInstance.createJavaObject(com.sun.xml.bind.WhiteSpaceProcessor.collapse(value), context));
            } catch (Exception e) {
                handleParseConversionException(e);
            }
        }

        private void eatRadiologistId(final String value)
            throws SAXException
        {
            try {
                _RadiologistId = ((String) value);
            } catch (Exception e) {
                handleParseConversionException(e);
            }
        }

        private void eatFirstName(final String value)
            throws SAXException
        {
            try {
                _FirstName = ((String) value);
            } catch (Exception e) {
                handleParseConversionException(e);
            }
        }

        /**
         * The email text is stored exactly as read; no format check is made here.
         */
        private void eatEmail(final String value)
            throws SAXException
        {
            try {
                _Email = ((String) value);
            } catch (Exception e) {
                handleParseConversionException(e);
            }
        }

        private void eatTelephone2(final String value)
            throws SAXException
        {
            try {
                _Telephone2 = ((String) value);
            } catch (Exception e) {
                handleParseConversionException(e);
            }
        }

    }

}
