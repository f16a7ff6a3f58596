/*
 * Holds a user, a status and two optional integer schema-version numbers, and maps them to and
 * from XML through the JAXB runtime interfaces it implements. The setters record values, and the
 * serialize methods write the version numbers as attributes and the status and user as child
 * elements. createRawValidator builds a validator over a grammar that is loaded once. The nested
 * Unmarshaller fills the same protected fields from parser events, stepping through numbered
 * states and handing status and user content to child StatusImpl and XmlUserImpl handlers. Each
 * version number has a has_ flag, set by its setter or by a successful parse, which decides
 * whether serialization writes it.
 */
package UserXml.impl;

import UserXml.Status;
import UserXml.XmlUser;
import UserXml.XmlUserRoot;

import XmlSchema.generated.impl.runtime.AbstractUnmarshallingEventHandlerImpl;
import XmlSchema.generated.impl.runtime.UnmarshallableObject;
import XmlSchema.generated.impl.runtime.UnmarshallingContext;
import XmlSchema.generated.impl.runtime.UnmarshallingEventHandler;
import XmlSchema.generated.impl.runtime.Util;
import XmlSchema.generated.impl.runtime.ValidatableObject;
import XmlSchema.generated.impl.runtime.XMLSerializable;
import XmlSchema.generated.impl.runtime.XMLSerializer;

import com.sun.xml.bind.JAXBObject;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class XmlUserRootImpl implements XmlUserRoot, UnmarshallableObject, ValidatableObject, XMLSerializable, JAXBObject {

    protected XmlUser _User;
    protected Status _Status;
    /**
     * True once a major version has been set or parsed. Nothing here resets it, so from then on
     * serializeAttributes writes the attribute even when the value is 0.
     */
    protected boolean has_SchemaVersionMajor;
    /**
     * Defaults to 0 when never set. getSchemaVersionMajor cannot tell an unset value from 0; only
     * the flag can.
     */
    protected int _SchemaVersionMajor;
    protected boolean has_SchemaVersionMinor;
    protected int _SchemaVersionMinor;
    public final static java.lang.Class version = (UserXml.impl.JAXBVersion.class);
    /**
     * Filled on the first call to createRawValidator and then reused by all instances.
     */
    private static com.sun.msv.grammar.Grammar schemaFragment;

    private final static Class PRIMARY_INTERFACE_CLASS() {
        return (UserXml.XmlUserRoot.class);
    }

    public XmlUser getUser() {
        return _User;
    }

    public void setUser(XmlUser value) {
        _User = value;
    }

    public Status getStatus() {
        return _Status;
    }

    public void setStatus(Status value) {
        _Status = value;
    }

    public int getSchemaVersionMajor() {
        return _SchemaVersionMajor;
    }

    public void setSchemaVersionMajor(int value) {
        _SchemaVersionMajor = value;
        // Marking the value as present is what makes serializeAttributes emit it; for example,
        // setSchemaVersionMajor(2) later yields SchemaVersionMajor="2".
        has_SchemaVersionMajor = true;
    }

    public int getSchemaVersionMinor() {
        return _SchemaVersionMinor;
    }

    public void setSchemaVersionMinor(int value) {
        _SchemaVersionMinor = value;
        has_SchemaVersionMinor = true;
    }

    public UnmarshallingEventHandler createUnmarshaller(UnmarshallingContext context) {
        // Each call returns a new handler bound to this object, so parsed values land in this
        // instance's fields.
        return new Unmarshaller(this, context);
    }

    public void serializeElementBody(XMLSerializer context)
        throws org.xml.sax.SAXException
    {
        // Status is written first and unconditionally, in the order the Unmarshaller expects. Each
        // child goes through namespace URIs, the end of namespace declarations, its attributes,
        // the end of attributes, then its body and the element end.
        context.startElement("", "status");
        context.childAsURIs(((JAXBObject)_Status));
        context.endNamespaceDecls();
        context.childAsAttributes(((JAXBObject)_Status));
        context.endAttributes();
        context.childAsElementBody(((JAXBObject)_Status));
        context.endElement();
        // User is optional: a null user writes no user element, just as the Unmarshaller accepts a
        // status with no user after it.
        if (_User!= null) {
            context.startElement("", "user");
            context.childAsURIs(((JAXBObject)_User));
            context.endNamespaceDecls();
            context.childAsAttributes(((JAXBObject) _User));
            context.endAttributes();
            context.childAsElementBody(((JAXBObject)_User));
            context.endElement();
        }
    }

    public void serializeAttributes(XMLSerializer context)
        throws org.xml.sax.SAXException
    {
        // Only flagged values are written; with major set to 3 and minor never set, the output
        // carries SchemaVersionMajor="3" and no minor attribute.
        if (has_SchemaVersionMajor) {
            context.startAttribute("", "SchemaVersionMajor");
            try {
                context.text(javax.xml.bind.DatatypeConverter.printInt(_SchemaVersionMajor));
            } catch (java.lang.Exception e) {
                // A conversion failure is passed to the runtime utility rather than thrown from
                // here, and endAttribute below still closes the attribute.
                Util.handlePrintConversionException(this, e, context);
            }
            context.endAttribute();
        }
        if (has_SchemaVersionMinor) {
            context.startAttribute("", "SchemaVersionMinor");
            try {
                context.text(javax.xml.bind.DatatypeConverter.printInt(_SchemaVersionMinor));
            } catch (java.lang.Exception e) {
                Util.handlePrintConversionException(this, e, context);
            }
            context.endAttribute();
        }
    }

    public void serializeAttributeBody(XMLSerializer context)
        throws org.xml.sax.SAXException
    {
        // Writes the same status and optional user elements as serializeElementBody, in the same
        // order.
        context.startElement("", "status");
        context.childAsURIs(((JAXBObject)_Status));
        context.endNamespaceDecls();
        context.childAsAttributes(((JAXBObject)_Status));
        context.endAttributes();
        context.childAsElementBody(((JAXBObject)_Status));
        context.endElement();
        if (_User!= null) {
            context.startElement("", "user");
            context.childAsURIs(((JAXBObject)_User));
            context.endNamespaceDecls();
            context.childAsAttributes(((JAXBObject) _User));
            context.endAttributes();
            context.childAsElementBody(((JAXBObject)_User));
            context.endElement();
        }
    }

    /**
     * Declares no namespace URIs; every element and attribute name this class emits uses the empty
     * namespace.
     */
    public void serializeURIs(XMLSerializer context)
        throws org.xml.sax.SAXException
    {
    }

    public java.lang.Class getPrimaryInterface() {
        return (UserXml.XmlUserRoot.class);
    }

    public com.sun.msv.verifier.DocumentDeclaration createRawValidator() {
        // The grammar is deserialized once and cached in the static field, but each call still
        // wraps it in a new declaration object.
        if (schemaFragment == null) {
            schemaFragment = com.sun.xml.bind.validator.SchemaDeserializer.deserialize("");
        }
        return new com.sun.msv.verifier.regexp.REDocumentDeclaration(schemaFragment);
    }

    // State machine: SchemaVersionMajor/Minor attributes, then the status element, then an optional user element.
    public static class Unmarshaller
        extends AbstractUnmarshallingEventHandlerImpl
    {

        /**
         * The object being filled; every parsed value is written straight into its protected
         * fields.
         */
        final XmlUserRootImpl root;

        public Unmarshaller(XmlUserRootImpl impl, UnmarshallingContext context) {
            super(context, "-------------");
            this.root = impl;
        }

        /**
         * Lets a caller start the handler partway through the state machine instead of at state 0.
         */
        protected Unmarshaller(XmlUserRootImpl impl, UnmarshallingContext context, int startState) {
            this(impl, context);
            state = startState;
        }

        public java.lang.Object owner() {
            return root;
        }

        public void enterElement(java.lang.String ___uri, java.lang.String ___local, java.lang.String ___qname, Attributes __atts)
            throws SAXException
        {
            int attIdx;
            // The loop lets states 0, 3 and 9 pass on and re-examine the same event. For <status>
            // under a root with only SchemaVersionMinor="4", state 0 finds no major and moves to
            // 3, state 3 parses 4 and moves to 6, and state 6 accepts status and moves to 7.
            while (true) {
                switch (state) {
                    case  9 :
                        if (("user" == ___local)&&("" == ___uri)) {
                            // The user element's attributes are pushed so that state 10 can look
                            // for acceptedTerms among them.
                            context.pushAttributes(__atts, false);
                            state = 10;
                            return ;
                        }
                        // Any element other than user after status means the optional user is
                        // absent, so the same event is retried in the final state.
                        state = 12;
                        continue;
                    case  10 :
                        attIdx = context.getAttribute("", "acceptedTerms");
                        if (attIdx >= 0) {
                            int idx = attIdx;
                            // After acceptedTerms is consumed, the same event is redelivered to
                            // whichever handler is now current instead of being handled here.
                            context.consumeAttribute(idx);
                            context.getCurrentHandler().enterElement(___uri, ___local, ___qname, __atts);
                            return ;
                        }
                        if (("username" == ___local)&&("" == ___uri)) {
                            // A username element starts the user's content: an XmlUserImpl child
                            // handler is spawned, and this handler resumes at state 11 when that
                            // child finishes.
                            root._User = ((XmlUserImpl) spawnChildFromEnterElement((UserXml.impl.XmlUserImpl.class), 11, ___uri, ___local, ___qname, __atts));
                            return ;
                        }
                        break;
                    case  12 :
                        // State 12 means this root is complete, so the event goes back to the
                        // parent handler.
                        revertToParentFromEnterElement(___uri, ___local, ___qname, __atts);
                        return ;
                    case  6 :
                        if (("status" == ___local)&&("" == ___uri)) {
                            context.pushAttributes(__atts, false);
                            state = 7;
                            return ;
                        }
                        break;
                    case  3 :
                        attIdx = context.getAttribute("", "SchemaVersionMinor");
                        if (attIdx >= 0) {
                            eatSchemaVersionMinor(context.eatAttribute(attIdx));
                            state = 6;
                            continue;
                        }
                        state = 6;
                        continue;
                    case  7 :
                        if (("statusCode" == ___local)&&("" == ___uri)) {
                            // statusCode begins the status content, which is handed to a
                            // StatusImpl child; control returns here at state 8.
                            root._Status = ((StatusImpl) spawnChildFromEnterElement((UserXml.impl.StatusImpl.class), 8, ___uri, ___local, ___qname, __atts));
                            return ;
                        }
                        break;
                    case  0 :
                        // The root's own attributes are read from the context when the first event
                        // arrives. A missing major attribute is allowed and simply skipped.
                        attIdx = context.getAttribute("", "SchemaVersionMajor");
                        if (attIdx >= 0) {
                            eatSchemaVersionMajor(context.eatAttribute(attIdx));
                            state = 3;
                            continue;
                        }
                        state = 3;
                        continue;
                }
                // Events that no state accepts, such as a first element that is not status in
                // state 6, go to the base class's handling.
                super.enterElement(___uri, ___local, ___qname, __atts);
                return ;
            }
        }

        private void eatSchemaVersionMajor(java.lang.String value)
            throws SAXException
        {
            try {
                // Whitespace is collapsed before parsing, so " 3 " becomes 3. If parsing throws,
                // neither the field nor the flag changes, and the error goes to
                // handleParseConversionException.
                root._SchemaVersionMajor = javax.xml.bind.DatatypeConverter.parseInt(com.sun.xml.bind.WhiteSpaceProcessor.collapse(value));
                root.has_SchemaVersionMajor = true;
            } catch (java.lang.Exception e) {
                handleParseConversionException(e);
            }
        }

        private void eatSchemaVersionMinor(java.lang.String value)
            throws SAXException
        {
            try {
                // Same rule as for the major number: collapse, parse, and set the flag only on
                // success.
                root._SchemaVersionMinor = javax.xml.bind.DatatypeConverter.parseInt(com.sun.xml.bind.WhiteSpaceProcessor.collapse(value));
                root.has_SchemaVersionMinor = true;
            } catch (java.lang.Exception e) {
                handleParseConversionException(e);
            }
        }

        public void leaveElement(java.lang.String ___uri, java.lang.String ___local, java.lang.String ___qname)
            throws SAXException
        {
            int attIdx;
            while (true) {
                switch (state) {
                    // The element is closing with no user after status, so the user is absent and
                    // the event is retried in the final state.
                    case  9 :
                        state = 12;
                        continue;
                    case  10 :
                        attIdx = context.getAttribute("", "acceptedTerms");
                        if (attIdx >= 0) {
                            int idx = attIdx;
                            context.consumeAttribute(idx);
                            context.getCurrentHandler().leaveElement(___uri, ___local, ___qname);
                            return ;
                        }
                        break;
                    case  12 :
                        revertToParentFromLeaveElement(___uri, ___local, ___qname);
                        return ;
                    case  11 :
                        // The end of user pops the attributes pushed on entry, keeping the
                        // context's attribute stack balanced.
                        if (("user" == ___local)&&("" == ___uri)) {
                            context.popAttributes();
                            state = 12;
                            return ;
                        }
                        break;
                    case  8 :
                        // Likewise for status: pop the attributes pushed in state 6, then wait in
                        // state 9 for an optional user.
                        if (("status" == ___local)&&("" == ___uri)) {
                            context.popAttributes();
                            state = 9;
                            return ;
                        }
                        break;
                    case  3 :
                        attIdx = context.getAttribute("", "SchemaVersionMinor");
                        if (attIdx >= 0) {
                            eatSchemaVersionMinor(context.eatAttribute(attIdx));
                            state = 6;
                            continue;
                        }
                        state = 6;
                        continue;
                    case  0 :
                        attIdx = context.getAttribute("", "SchemaVersionMajor");
                        if (attIdx >= 0) {
                            eatSchemaVersionMajor(context.eatAttribute(attIdx));
                            state = 3;
                            continue;
                        }
                        state = 3;
                        continue;
                }
                super.leaveElement(___uri, ___local, ___qname);
                return ;
            }
        }

        public void enterAttribute(java.lang.String ___uri, java.lang.String ___local, java.lang.String ___qname)
            throws SAXException
        {
            // Attribute events drive the version numbers one step at a time: enterAttribute moves
            // 0 to 1 or 3 to 4, handleText parses the value, and leaveAttribute closes it.
            while (true) {
                switch (state) {
                    case  9 :
                        state = 12;
                        continue;
                    case  10 :
                        if (("acceptedTerms" == ___local)&&("" == ___uri)) {
                            // An acceptedTerms attribute on user also starts the XmlUserImpl
                            // child, with a return to state 11 as for username.
                            root._User = ((XmlUserImpl) spawnChildFromEnterAttribute((UserXml.impl.XmlUserImpl.class), 11, ___uri, ___local, ___qname));
                            return ;
                        }
                        break;
                    case  12 :
                        revertToParentFromEnterAttribute(___uri, ___local, ___qname);
                        return ;
                    case  3 :
                        if (("SchemaVersionMinor" == ___local)&&("" == ___uri)) {
                            state = 4;
                            return ;
                        }
                        // Any other attribute here means there is no minor number, so state 6 is
                        // tried with the same event.
                        state = 6;
                        continue;
                    case  0 :
                        if (("SchemaVersionMajor" == ___local)&&("" == ___uri)) {
                            state = 1;
                            return ;
                        }
                        state = 3;
                        continue;
                }
                super.enterAttribute(___uri, ___local, ___qname);
                return ;
            }
        }

        public void leaveAttribute(java.lang.String ___uri, java.lang.String ___local, java.lang.String ___qname)
            throws SAXException
        {
            int attIdx;
            while (true) {
                switch (state) {
                    case  9 :
                        state = 12;
                        continue;
                    case  10 :
                        attIdx = context.getAttribute("", "acceptedTerms");
                        if (attIdx >= 0) {
                            int idx = attIdx;
                            context.consumeAttribute(idx);
                            context.getCurrentHandler().leaveAttribute(___uri, ___local, ___qname);
                            return ;
                        }
                        break;
                    case  12 :
                        revertToParentFromLeaveAttribute(___uri, ___local, ___qname);
                        return ;
                    case  3 :
                        attIdx = context.getAttribute("", "SchemaVersionMinor");
                        if (attIdx >= 0) {
                            eatSchemaVersionMinor(context.eatAttribute(attIdx));
                            state = 6;
                            continue;
                        }
                        state = 6;
                        continue;
                    case  0 :
                        attIdx = context.getAttribute("", "SchemaVersionMajor");
                        if (attIdx >= 0) {
                            eatSchemaVersionMajor(context.eatAttribute(attIdx));
                            state = 3;
                            continue;
                        }
                        state = 3;
                        continue;
                    // States 5 and 2 follow the parse of an attribute value; leaving the matching
                    // attribute resumes at 6 or 3, where the next number or the status element is
                    // expected.
                    case  5 :
                        if (("SchemaVersionMinor" == ___local)&&("" == ___uri)) {
                            state = 6;
                            return ;
                        }
                        break;
                    case  2 :
                        if (("SchemaVersionMajor" == ___local)&&("" == ___uri)) {
                            state = 3;
                            return ;
                        }
                        break;
                }
                super.leaveAttribute(___uri, ___local, ___qname);
                return ;
            }
        }

        public void handleText(java.lang.String value)
            throws SAXException
        {
            try {
                int attIdx;
                while (true) {
                    switch (state) {
                        case  9 :
                            state = 12;
                            continue;
                        case  10 :
                            attIdx = context.getAttribute("", "acceptedTerms");
                            if (attIdx >= 0) {
                                int idx = attIdx;
                                context.consumeAttribute(idx);
                                context.getCurrentHandler().text(value);
                                return ;
                            }
                            // Text inside user, when no acceptedTerms attribute is left to
                            // consume, is dropped without error.
                            return ;
                        case  12 :
                            revertToParentFromText(value);
                            return ;
                        case  3 :
                            attIdx = context.getAttribute("", "SchemaVersionMinor");
                            if (attIdx >= 0) {
                                eatSchemaVersionMinor(context.eatAttribute(attIdx));
                                state = 6;
                                continue;
                            }
                            state = 6;
                            continue;
                        case  0 :
                            attIdx = context.getAttribute("", "SchemaVersionMajor");
                            if (attIdx >= 0) {
                                eatSchemaVersionMajor(context.eatAttribute(attIdx));
                                state = 3;
                                continue;
                            }
                            state = 3;
                            continue;
                        case  4 :
                            // State 4 is inside the SchemaVersionMinor attribute, so the text is
                            // its value; for example, "7" sets minor to 7, and the handler then
                            // waits in state 5 for the attribute's end.
                            eatSchemaVersionMinor(value);
                            state = 5;
                            return ;
                        case  1 :
                            // Same for the major number: the text inside the SchemaVersionMajor
                            // attribute is parsed, and the handler waits in state 2 for the
                            // attribute to close.
                            eatSchemaVersionMajor(value);
                            state = 2;
                            return ;
                        // Text in any state not listed above is ignored without error.
                        default:
                            return ;
                    }
                }
            } catch (java.lang.RuntimeException e) {
                // Runtime failures while handling text are reported, together with the offending
                // text, through the base class's handler instead of escaping.
                handleUnexpectedTextException(value, e);
            }
        }

    }
}
