/*
 * Maps one order header between Java fields and XML: three attributes (pacsKey,
 * requestedProcedureId, accession) and ten child elements. Six child elements are always written:
 * modality, status, studyDate, description, reportingMd and referringPhysician. The other four
 * (studyDateTime, organization, dictatedStudyDate, statusConfigKey) and every attribute are
 * written only when non-null. The serialize methods push the fields out through an XMLSerializer,
 * and the inner Unmarshaller reads SAX-style events back into the same fields by walking a
 * numbered state machine. Both sides depend on one fixed child order, so an order change must be
 * made in both body writers and in the state transitions together.
 */
package GartaTro.impl;

import GartaTro.OrderHeader;

import XmlSchema.ReportViewer.ReportDateConverter;
import XmlSchema.generated.impl.runtime.AbstractUnmarshallingEventHandlerImpl;
import XmlSchema.generated.impl.runtime.UnmarshallableObject;
import XmlSchema.generated.impl.runtime.UnmarshallingContext;
import XmlSchema.generated.impl.runtime.UnmarshallingEventHandler;
import XmlSchema.generated.impl.runtime.Util;
import XmlSchema.generated.impl.runtime.ValidatableObject;
import XmlSchema.generated.impl.runtime.XMLSerializable;
import XmlSchema.generated.impl.runtime.XMLSerializer;

import com.sun.xml.bind.JAXBObject;
import com.sun.xml.bind.WhiteSpaceProcessor;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Holds the thirteen header values as plain fields: three map to attributes and ten to child
 * elements. The class carries no validation of its own; required-versus-optional is decided only
 * by the null checks in the writers and by which unmarshaller states may be skipped.
 */
public class OrderHeaderImpl implements OrderHeader, UnmarshallableObject, ValidatableObject, XMLSerializable, JAXBObject {

    /**
     * Required child element. It is written with DatatypeConverter.printDate and read back through
     * ReportDateConverter.parseStringToDate, so the two formats must agree for a write-then-read
     * round trip to restore it.
     */
    protected java.util.Calendar _StudyDate;
    protected String _Description;
    protected String _ReferringPhysician;
    protected String _Organization;
    /**
     * Optional attribute, stored as the raw attribute text with no whitespace processing.
     */
    protected String _PacsKey;
    /**
     * Optional child element, written and parsed with the MSV dateTime type, unlike _StudyDate.
     */
    protected java.util.Calendar _StudyDateTime;
    protected String _Status;
    protected String _ReportingMd;
    protected String _RequestedProcedureId;
    protected String _Accession;
    protected String _Modality;
    /**
     * Optional child element using the same dateTime conversion as _StudyDateTime. When null, no
     * element is written, and the unmarshaller skips from state 33 to 36.
     */
    protected java.util.Calendar _DictatedStudyDate;
    /**
     * Optional last child element. When it is absent, the unmarshaller moves from state 36
     * straight to 39 and hands control back to the parent.
     */
    protected String _StatusConfigKey;
    public final static java.lang.Class version = (JAXBVersion.class);
    /**
     * Static cache shared by every instance, filled on the first createRawValidator call and
     * reused afterwards.
     */
    private static com.sun.msv.grammar.Grammar schemaFragment;

    private final static java.lang.Class PRIMARY_INTERFACE_CLASS() {
        return (OrderHeader.class);
    }

    public java.util.Calendar getStudyDate() {
        return _StudyDate;
    }

    /**
     * Stores the caller's Calendar reference itself. Later changes the caller makes to that
     * Calendar object show up here and in serialized output.
     */
    public void setStudyDate(java.util.Calendar _StudyDate) {
        this._StudyDate = _StudyDate;
    }

    public String getDescription() {
        return _Description;
    }

    public void setDescription(String _Description) {
        this._Description = _Description;
    }

    public String getReferringPhysician() {
        return _ReferringPhysician;
    }

    public void setReferringPhysician(String _ReferringPhysician) {
        this._ReferringPhysician = _ReferringPhysician;
    }

    public String getOrganization() {
        return _Organization;
    }

    public void setOrganization(String _Organization) {
        this._Organization = _Organization;
    }

    public String getPacsKey() {
        return _PacsKey;
    }

    public void setPacsKey(String _PacsKey) {
        this._PacsKey = _PacsKey;
    }

    public java.util.Calendar getStudyDateTime() {
        return _StudyDateTime;
    }

    public void setStudyDateTime(java.util.Calendar _StudyDateTime) {
        this._StudyDateTime = _StudyDateTime;
    }

    public String getStatus() {
        return _Status;
    }

    public void setStatus(String _Status) {
        this._Status = _Status;
    }

    public String getReportingMd() {
        return _ReportingMd;
    }

    public void setReportingMd(String _ReportingMd) {
        this._ReportingMd = _ReportingMd;
    }

    public String getRequestedProcedureId() {
        return _RequestedProcedureId;
    }

    public void setRequestedProcedureId(String _RequestedProcedureId) {
        this._RequestedProcedureId = _RequestedProcedureId;
    }

    public String getAccession() {
        return _Accession;
    }

    public void setAccession(String _Accession) {
        this._Accession = _Accession;
    }

    public String getModality() {
        return _Modality;
    }

    public void setModality(String _Modality) {
        this._Modality = _Modality;
    }

    public java.util.Calendar getDictatedStudyDate() {
        return _DictatedStudyDate;
    }

    public void setDictatedStudyDate(java.util.Calendar _DictatedStudyDate) {
        this._DictatedStudyDate = _DictatedStudyDate;
    }

    public String getStatusConfigKey() {
        return _StatusConfigKey;
    }

    public void setStatusConfigKey(String _StatusConfigKey) {
        this._StatusConfigKey = _StatusConfigKey;
    }

    /**
     * Each call returns a fresh handler whose eatText methods assign directly into this object's
     * fields. Reusing one handler for two documents would carry its state number over from the
     * first.
     */
    public UnmarshallingEventHandler createUnmarshaller(UnmarshallingContext context) {
        return new OrderHeaderImpl.Unmarshaller(this, context);
    }

    /**
     * Writes the child elements in the exact sequence the Unmarshaller expects: modality, status,
     * studyDate, studyDateTime, description, reportingMd, referringPhysician, organization,
     * dictatedStudyDate, statusConfigKey. Reordering these without matching the state numbers
     * breaks reading the output back.
     */
    public void serializeElementBody(XMLSerializer target)
        throws SAXException
    {
        // Every element here uses the same call sequence: start the element, close namespace
        // declarations, close attributes, write text, end the element. No attributes are written
        // on child elements, so endAttributes follows immediately.
        target.startElement("", "modality");
        target.endNamespaceDecls();
        target.endAttributes();
        // A conversion or write failure does not escape directly. It is handed to
        // Util.handlePrintConversionException together with this object and the serializer, which
        // decides how it is reported.
        try {
            target.text(this._Modality);
        } catch (Exception _x) {
            Util.handlePrintConversionException(this, _x, target);
        }
        target.endElement();
        target.startElement("", "status");
        target.endNamespaceDecls();
        target.endAttributes();
        try {
            target.text(this._Status);
        } catch (Exception _x) {
            Util.handlePrintConversionException(this, _x, target);
        }
        target.endElement();
        target.startElement("", "studyDate");
        target.endNamespaceDecls();
        target.endAttributes();
        try {
            // studyDate has no null guard, unlike the optional elements. printDate receives
            // whatever _StudyDate holds, and any exception goes to the catch below.
            target.text(javax.xml.bind.DatatypeConverter.printDate(this._StudyDate));
        } catch (Exception _x) {
            Util.handlePrintConversionException(this, _x, target);
        }
        target.endElement();
        // The null guard is what makes this element optional. Its absence is matched on the
        // reading side by state 18 jumping to 21.
        if (this._StudyDateTime!= null) {
            target.startElement("", "studyDateTime");
            target.endNamespaceDecls();
            target.endAttributes();
            try {
                // The second argument to serializeJavaObject is null here, while parsing in
                // eatText9 passes the unmarshalling context.
                target.text(com.sun.msv.datatype.xsd.DateTimeType.theInstance.serializeJavaObject(this._StudyDateTime, null));
            } catch (Exception _x) {
                Util.handlePrintConversionException(this, _x, target);
            }
            target.endElement();
        }
        // Required: written even when _Description is null, so the reading side always finds a
        // description element at state 21.
        target.startElement("", "description");
        target.endNamespaceDecls();
        target.endAttributes();
        try {
            target.text(this._Description);
        } catch (Exception _x) {
            Util.handlePrintConversionException(this, _x, target);
        }
        target.endElement();
        target.startElement("", "reportingMd");
        target.endNamespaceDecls();
        target.endAttributes();
        try {
            target.text(this._ReportingMd);
        } catch (Exception _x) {
            Util.handlePrintConversionException(this, _x, target);
        }
        target.endElement();
        target.startElement("", "referringPhysician");
        target.endNamespaceDecls();
        target.endAttributes();
        try {
            target.text(this._ReferringPhysician);
        } catch (Exception _x) {
            Util.handlePrintConversionException(this, _x, target);
        }
        target.endElement();
        // Optional, as are the next two elements. Each is skipped when null and matched on reading
        // by the pass-through transitions 30→33, 33→36 and 36→39.
        if (this._Organization!= null) {
            target.startElement("", "organization");
            target.endNamespaceDecls();
            target.endAttributes();
            try {
                target.text(this._Organization);
            } catch (Exception _x) {
                Util.handlePrintConversionException(this, _x, target);
            }
            target.endElement();
        }
        if (this._DictatedStudyDate!= null) {
            target.startElement("", "dictatedStudyDate");
            target.endNamespaceDecls();
            target.endAttributes();
            try {
                target.text(com.sun.msv.datatype.xsd.DateTimeType.theInstance.serializeJavaObject(this._DictatedStudyDate, null));
            } catch (Exception _x) {
                Util.handlePrintConversionException(this, _x, target);
            }
            target.endElement();
        }
        // Last child element. After it, the reader is at state 39 and the parent's handler takes
        // over.
        if (this._StatusConfigKey!= null) {
            target.startElement("", "statusConfigKey");
            target.endNamespaceDecls();
            target.endAttributes();
            try {
                target.text(this._StatusConfigKey);
            } catch (Exception _x) {
                Util.handlePrintConversionException(this, _x, target);
            }
            target.endElement();
        }
    }

    /**
     * Writes up to three attributes in the order pacsKey, requestedProcedureId, accession, each
     * only when non-null. The unmarshaller looks for them in states 0, 3 and 6, in that same
     * order.
     */
    public void serializeAttributes(XMLSerializer target)
        throws SAXException
    {
        // Same start/text/end pattern as the elements, but an attribute has no namespace or
        // end-of-attributes steps.
        if (this._PacsKey!= null) {
            target.startAttribute("", "pacsKey");
            try {
                target.text(this._PacsKey);
            } catch (Exception _x) {
                Util.handlePrintConversionException(this, _x, target);
            }
            target.endAttribute();
        }
        if (this._RequestedProcedureId!= null) {
            target.startAttribute("", "requestedProcedureId");
            try {
                target.text(this._RequestedProcedureId);
            } catch (Exception _x) {
                Util.handlePrintConversionException(this, _x, target);
            }
            target.endAttribute();
        }
        if (this._Accession!= null) {
            target.startAttribute("", "accession");
            try {
                target.text(this._Accession);
            } catch (Exception _x) {
                Util.handlePrintConversionException(this, _x, target);
            }
            target.endAttribute();
        }
    }

    /**
     * Writes the same children, in the same order and with the same null guards, as
     * serializeElementBody. A change to one method's element list must be copied to the other, or
     * the two outputs diverge.
     */
    public void serializeAttributeBody(XMLSerializer target)
        throws SAXException
    {
        target.startElement("", "modality");
        target.endNamespaceDecls();
        target.endAttributes();
        try {
            target.text(this._Modality);
        } catch (Exception _x) {
            Util.handlePrintConversionException(this, _x, target);
        }
        target.endElement();
        target.startElement("", "status");
        target.endNamespaceDecls();
        target.endAttributes();
        try {
            target.text(this._Status);
        } catch (Exception _x) {
            Util.handlePrintConversionException(this, _x, target);
        }
        target.endElement();
        target.startElement("", "studyDate");
        target.endNamespaceDecls();
        target.endAttributes();
        try {
            target.text(javax.xml.bind.DatatypeConverter.printDate(this._StudyDate));
        } catch (Exception _x) {
            Util.handlePrintConversionException(this, _x, target);
        }
        target.endElement();
        if (this._StudyDateTime!= null) {
            target.startElement("", "studyDateTime");
            target.endNamespaceDecls();
            target.endAttributes();
            try {
                target.text(com.sun.msv.datatype.xsd.DateTimeType.theInstance.serializeJavaObject(this._StudyDateTime, null));
            } catch (Exception _x) {
                Util.handlePrintConversionException(this, _x, target);
            }
            target.endElement();
        }
        target.startElement("", "description");
        target.endNamespaceDecls();
        target.endAttributes();
        try {
            target.text(this._Description);
        } catch (Exception _x) {
            Util.handlePrintConversionException(this, _x, target);
        }
        target.endElement();
        target.startElement("", "reportingMd");
        target.endNamespaceDecls();
        target.endAttributes();
        try {
            target.text(this._ReportingMd);
        } catch (Exception _x) {
            Util.handlePrintConversionException(this, _x, target);
        }
        target.endElement();
        target.startElement("", "referringPhysician");
        target.endNamespaceDecls();
        target.endAttributes();
        try {
            target.text(this._ReferringPhysician);
        } catch (Exception _x) {
            Util.handlePrintConversionException(this, _x, target);
        }
        target.endElement();
        if (this._Organization!= null) {
            target.startElement("", "organization");
            target.endNamespaceDecls();
            target.endAttributes();
            try {
                target.text(this._Organization);
            } catch (Exception _x) {
                Util.handlePrintConversionException(this, _x, target);
            }
            target.endElement();
        }
        if (this._DictatedStudyDate!= null) {
            target.startElement("", "dictatedStudyDate");
            target.endNamespaceDecls();
            target.endAttributes();
            try {
                target.text(com.sun.msv.datatype.xsd.DateTimeType.theInstance.serializeJavaObject(this._DictatedStudyDate, null));
            } catch (Exception _x) {
                Util.handlePrintConversionException(this, _x, target);
            }
            target.endElement();
        }
        if (this._StatusConfigKey!= null) {
            target.startElement("", "statusConfigKey");
            target.endNamespaceDecls();
            target.endAttributes();
            try {
                target.text(this._StatusConfigKey);
            } catch (Exception _x) {
                Util.handlePrintConversionException(this, _x, target);
            }
            target.endElement();
        }
    }

    /**
     * Intentionally empty: every attribute and element name here is written without a namespace,
     * so there is no URI to declare.
     */
    public void serializeURIs(XMLSerializer target)
        throws SAXException
    {
    }

    /**
     * Returns the interface type that this implementation represents.
     */
    public Class getPrimaryInterface() {
        return (OrderHeader.class);
    }

    /**
     * Builds the schema grammar on the first call and keeps it in the static schemaFragment; later
     * calls skip the deserialize step. Each call still wraps the grammar in a new declaration
     * object.
     */
    public com.sun.msv.verifier.DocumentDeclaration createRawValidator() {
        if (schemaFragment == null) {
            schemaFragment = com.sun.xml.bind.validator.SchemaDeserializer.deserialize("");
        }
        return new com.sun.msv.verifier.regexp.REDocumentDeclaration(schemaFragment);
    }

    /**
     * Reads events for one order header into _target through a state machine. States 0, 3 and 6
     * look for the three attributes. For each attribute, enter, text and leave move through N,
     * N+1, N+2 and then N+3. States 9 to 38 cover the ten child elements, three states each
     * (element opened, text read, element closed). Example: <… pacsKey="k"><modality>… takes
     * 0→1→2→3, then requestedProcedureId and accession are absent (3→6→9), then modality takes
     * 9→10→11→12. State 39 means the header is finished.
     */
    public class Unmarshaller
        extends AbstractUnmarshallingEventHandlerImpl
    {


        /**
         * Binds the handler to the object whose fields it fills and passes the context to the base
         * class, which holds the shared state counter.
         */
        public Unmarshaller(OrderHeaderImpl target, UnmarshallingContext context) {
            super(context, "----------------------------------------");
            _target = target;
        }

        /**
         * Lets a handler resume at a given state number instead of the starting point.
         */
        protected Unmarshaller(OrderHeaderImpl target, UnmarshallingContext context, int state) {
            this(target, context);
            this.state = state;
        }

        /**
         * The object receiving every parsed value. owner() returns it so the base class can
         * identify which object this handler fills.
         */
        private OrderHeaderImpl _target;

        public Object owner() {
            return _target;
        }

        /**
         * Called when a child element starts. Attribute states first drain any matching attributes
         * still held in the context. Optional-element states either match or fall forward to the
         * next state. Required-element states that do not match break out and go to the base-class
         * enterElement.
         */
        public void enterElement(String ___uri, String ___local, String ___qname, Attributes __atts)
            throws SAXException
        {
            // Each state change inside the loop is followed by continue, so one event can pass
            // through several states. For example, with no attributes and a modality start tag, it
            // runs 0→3→6→9 and then matches at 9.
            int attIdx;
            while (true) {
                switch (state) {
                    // The attribute is taken from the attributes saved in the context rather than
                    // from a separate attribute event. A negative index means it is not present,
                    // and since the attribute is optional, the machine moves on to state 6 either
                    // way.
                    case  3:
                        attIdx = context.getAttribute("" , "requestedProcedureId");
                        if (attIdx >= 0) {
                            eatText1(context.eatAttribute(attIdx));
                            state = 6;
                            continue;
                        }
                        state = 6;
                        continue;
                    // Starting state. pacsKey is consumed first, which sets the attribute order:
                    // pacsKey, then requestedProcedureId, then accession.
                    case  0:
                        attIdx = context.getAttribute("" , "pacsKey");
                        if (attIdx >= 0) {
                            eatText0(context.eatAttribute(attIdx));
                            state = 3;
                            continue;
                        }
                        state = 3;
                        continue;
                    case  6:
                        attIdx = context.getAttribute("" , "accession");
                        if (attIdx >= 0) {
                            eatText2(context.eatAttribute(attIdx));
                            state = 9;
                            continue;
                        }
                        state = 9;
                        continue;
                    // statusConfigKey is optional. If this start tag is something else, the
                    // machine moves to 39 and loops, so the event is handed back to the parent
                    // handler.
                    case  36:
                        // These are reference comparisons on String, so they only match when the
                        // names passed in are the same instances as the literals. Callers must
                        // supply interned names, or even a correctly named element will not match.
                        if (("statusConfigKey" == ___local)&&("" == ___uri)) {
                            // Saves this child element's attributes on the context. The matching
                            // popAttributes in leaveElement, at the element's closing state, must
                            // run before the next child is entered.
                            context.pushAttributes(__atts, true);
                            state = 37;
                            // Returns without looping: the next event must be the element's text,
                            // which handleText expects in state 37.
                            return ;
                        }
                        state = 39;
                        continue;
                    case  33:
                        if (("dictatedStudyDate" == ___local)&&("" == ___uri)) {
                            context.pushAttributes(__atts, true);
                            state = 34;
                            return ;
                        }
                        state = 36;
                        continue;
                    case  30:
                        if (("organization" == ___local)&&("" == ___uri)) {
                            context.pushAttributes(__atts, true);
                            state = 31;
                            return ;
                        }
                        state = 33;
                        continue;
                    case  18:
                        if (("studyDateTime" == ___local)&&("" == ___uri)) {
                            context.pushAttributes(__atts, true);
                            state = 19;
                            return ;
                        }
                        state = 21;
                        continue;
                    // modality is required. A different element here exits the switch without
                    // changing state and is passed to the base-class enterElement.
                    case  9:
                        if (("modality" == ___local)&&("" == ___uri)) {
                            context.pushAttributes(__atts, true);
                            state = 10;
                            return ;
                        }
                        break;
                    case  21:
                        if (("description" == ___local)&&("" == ___uri)) {
                            context.pushAttributes(__atts, true);
                            state = 22;
                            return ;
                        }
                        break;
                    // The header is complete, so this start tag belongs to the parent. Control and
                    // the event are handed back to the enclosing handler.
                    case  39:
                        revertToParentFromEnterElement(___uri, ___local, ___qname, __atts);
                        return ;
                    case  27:
                        if (("referringPhysician" == ___local)&&("" == ___uri)) {
                            context.pushAttributes(__atts, true);
                            state = 28;
                            return ;
                        }
                        break;
                    case  15:
                        if (("studyDate" == ___local)&&("" == ___uri)) {
                            context.pushAttributes(__atts, true);
                            state = 16;
                            return ;
                        }
                        break;
                    case  24:
                        if (("reportingMd" == ___local)&&("" == ___uri)) {
                            context.pushAttributes(__atts, true);
                            state = 25;
                            return ;
                        }
                        break;
                    case  12:
                        if (("status" == ___local)&&("" == ___uri)) {
                            context.pushAttributes(__atts, true);
                            state = 13;
                            return ;
                        }
                        break;
                }
                // Reached only by cases that did not continue or return: a required element was
                // missing, or the state has no rule for this event.
                break;
            }
            super.enterElement(___uri, ___local, ___qname, __atts);
        }

        /**
         * Stores the pacsKey text exactly as received, with no whitespace collapsing, unlike the
         * date fields.
         */
        private void eatText0(final String value)
            throws SAXException
        {
            try {
                _target._PacsKey = value;
            } catch (Exception e) {
                handleParseConversionException(e);
            }
        }

        private void eatText1(final String value)
            throws SAXException
        {
            try {
                _target._RequestedProcedureId = value;
            } catch (Exception e) {
                handleParseConversionException(e);
            }
        }

        private void eatText2(final String value)
            throws SAXException
        {
            try {
                _target._Accession = value;
            } catch (Exception e) {
                handleParseConversionException(e);
            }
        }

        /**
         * Called when an element closes. States 11, 14, 17 and so on (each one after a text state)
         * accept only the matching end tag and pop its saved attributes. Optional states pass
         * through, so a parent end tag that arrives early still reaches state 39 and reverts.
         * Example: the end tag of referringPhysician when none of the last four optional elements
         * is present runs 30→33→36→39 and then reverts.
         */
        public void leaveElement(String ___uri, String ___local, String ___qname)
            throws SAXException
        {
            int attIdx;
            while (true) {
                switch (state) {
                    // An end tag can arrive while attributes are still unconsumed, for example
                    // when the header element has no children. These cases drain them the same way
                    // enterElement does.
                    case  3:
                        attIdx = context.getAttribute("" , "requestedProcedureId");
                        if (attIdx >= 0) {
                            eatText1(context.eatAttribute(attIdx));
                            state = 6;
                            continue;
                        }
                        state = 6;
                        continue;
                    // status has been read (state 14), so its end tag pops its attributes and
                    // readies state 15 for studyDate.
                    case  14:
                        if (("status" == ___local)&&("" == ___uri)) {
                            context.popAttributes();
                            state = 15;
                            return ;
                        }
                        break;
                    case  0:
                        attIdx = context.getAttribute("" , "pacsKey");
                        if (attIdx >= 0) {
                            eatText0(context.eatAttribute(attIdx));
                            state = 3;
                            continue;
                        }
                        state = 3;
                        continue;
                    case  6:
                        attIdx = context.getAttribute("" , "accession");
                        if (attIdx >= 0) {
                            eatText2(context.eatAttribute(attIdx));
                            state = 9;
                            continue;
                        }
                        state = 9;
                        continue;
                    // Closing statusConfigKey ends the header; the next event is handled by the
                    // state-39 case.
                    case  38:
                        if (("statusConfigKey" == ___local)&&("" == ___uri)) {
                            context.popAttributes();
                            state = 39;
                            return ;
                        }
                        break;
                    case  36:
                        state = 39;
                        continue;
                    case  35:
                        if (("dictatedStudyDate" == ___local)&&("" == ___uri)) {
                            context.popAttributes();
                            state = 36;
                            return ;
                        }
                        break;
                    case  33:
                        state = 36;
                        continue;
                    case  32:
                        if (("organization" == ___local)&&("" == ___uri)) {
                            context.popAttributes();
                            state = 33;
                            return ;
                        }
                        break;
                    case  30:
                        state = 33;
                        continue;
                    case  11:
                        if (("modality" == ___local)&&("" == ___uri)) {
                            context.popAttributes();
                            state = 12;
                            return ;
                        }
                        break;
                    case  20:
                        if (("studyDateTime" == ___local)&&("" == ___uri)) {
                            context.popAttributes();
                            state = 21;
                            return ;
                        }
                        break;
                    case  18:
                        state = 21;
                        continue;
                    case  39:
                        revertToParentFromLeaveElement(___uri, ___local, ___qname);
                        return ;
                    case  29:
                        if (("referringPhysician" == ___local)&&("" == ___uri)) {
                            context.popAttributes();
                            state = 30;
                            return ;
                        }
                        break;
                    case  17:
                        if (("studyDate" == ___local)&&("" == ___uri)) {
                            context.popAttributes();
                            state = 18;
                            return ;
                        }
                        break;
                    case  26:
                        if (("reportingMd" == ___local)&&("" == ___uri)) {
                            context.popAttributes();
                            state = 27;
                            return ;
                        }
                        break;
                    case  23:
                        if (("description" == ___local)&&("" == ___uri)) {
                            context.popAttributes();
                            state = 24;
                            return ;
                        }
                        break;
                }
                break;
            }
            super.leaveElement(___uri, ___local, ___qname);
        }

        /**
         * Called for an attribute event. States 0, 3 and 6 match pacsKey, requestedProcedureId and
         * accession to enter text states 1, 4 and 7. A non-matching name skips forward to the next
         * attribute or to element state 9.
         */
        public void enterAttribute(String ___uri, String ___local, String ___qname)
            throws SAXException
        {
            while (true) {
                switch (state) {
                    case  3:
                        if (("requestedProcedureId" == ___local)&&("" == ___uri)) {
                            state = 4;
                            return ;
                        }
                        state = 6;
                        continue;
                    case  0:
                        if (("pacsKey" == ___local)&&("" == ___uri)) {
                            state = 1;
                            return ;
                        }
                        state = 3;
                        continue;
                    case  6:
                        if (("accession" == ___local)&&("" == ___uri)) {
                            state = 7;
                            return ;
                        }
                        state = 9;
                        continue;
                    // The four optional element states skip forward, so an attribute event after
                    // the last required element still reaches state 39 and goes to the parent.
                    case  36:
                        state = 39;
                        continue;
                    case  33:
                        state = 36;
                        continue;
                    case  30:
                        state = 33;
                        continue;
                    case  18:
                        state = 21;
                        continue;
                    case  39:
                        revertToParentFromEnterAttribute(___uri, ___local, ___qname);
                        return ;
                }
                break;
            }
            super.enterAttribute(___uri, ___local, ___qname);
        }

        /**
         * Called when an attribute ends. States 2, 5 and 8 accept only the end of the attribute
         * whose text was just read and then move on to the next attribute state. Example: after
         * pacsKey text in state 2, its end moves to 3.
         */
        public void leaveAttribute(String ___uri, String ___local, String ___qname)
            throws SAXException
        {
            int attIdx;
            while (true) {
                switch (state) {
                    // accession was the last attribute; its end moves to 9, where the modality
                    // element is expected.
                    case  8:
                        if (("accession" == ___local)&&("" == ___uri)) {
                            state = 9;
                            return ;
                        }
                        break;
                    case  3:
                        attIdx = context.getAttribute("" , "requestedProcedureId");
                        if (attIdx >= 0) {
                            eatText1(context.eatAttribute(attIdx));
                            state = 6;
                            continue;
                        }
                        state = 6;
                        continue;
                    case  0:
                        attIdx = context.getAttribute("" , "pacsKey");
                        if (attIdx >= 0) {
                            eatText0(context.eatAttribute(attIdx));
                            state = 3;
                            continue;
                        }
                        state = 3;
                        continue;
                    case  6:
                        attIdx = context.getAttribute("" , "accession");
                        if (attIdx >= 0) {
                            eatText2(context.eatAttribute(attIdx));
                            state = 9;
                            continue;
                        }
                        state = 9;
                        continue;
                    case  36:
                        state = 39;
                        continue;
                    case  33:
                        state = 36;
                        continue;
                    case  30:
                        state = 33;
                        continue;
                    case  18:
                        state = 21;
                        continue;
                    case  5:
                        if (("requestedProcedureId" == ___local)&&("" == ___uri)) {
                            state = 6;
                            return ;
                        }
                        break;
                    case  39:
                        revertToParentFromLeaveAttribute(___uri, ___local, ___qname);
                        return ;
                    case  2:
                        if (("pacsKey" == ___local)&&("" == ___uri)) {
                            state = 3;
                            return ;
                        }
                        break;
                }
                break;
            }
            super.leaveAttribute(___uri, ___local, ___qname);
        }

        /**
         * Called with character data. Text states take the value and advance by one before
         * returning: 1, 4 and 7 for attributes, and 10, 13, 16, 19, 22, 25, 28, 31, 34 and 37 for
         * elements. Attribute and optional states first pass through, like the other handlers. Any
         * other state exits the switch and the text is ignored.
         */
        public void handleText(final String value)
            throws SAXException
        {
            try {
                while (true) {
                    int attIdx;
                    switch (state) {
                        case  3:
                            attIdx = context.getAttribute("" , "requestedProcedureId");
                            if (attIdx >= 0) {
                                eatText1(context.eatAttribute(attIdx));
                                state = 6;
                                continue;
                            }
                            state = 6;
                            continue;
                        case  30:
                            state = 33;
                            continue;
                        case  39:
                            revertToParentFromText(value);
                            return ;
                        case  18:
                            state = 21;
                            continue;
                        // requestedProcedureId text arrives as a text event (state 4) when not
                        // drained from the context. After it, state 5 waits for the attribute end.
                        case  4:
                            eatText1(value);
                            state = 5;
                            return ;
                        case  34:
                            eatText4(value);
                            state = 35;
                            return ;
                        case  13:
                            eatText7(value);
                            state = 14;
                            return ;
                        // studyDate text goes through eatText8 and ReportDateConverter; state 17
                        // then waits for the studyDate end tag.
                        case  16:
                            eatText8(value);
                            state = 17;
                            return ;
                        case  37:
                            eatText11(value);
                            state = 38;
                            return ;
                        case  19:
                            eatText9(value);
                            state = 20;
                            return ;
                        case  6:
                            attIdx = context.getAttribute("" , "accession");
                            if (attIdx >= 0) {
                                eatText2(context.eatAttribute(attIdx));
                                state = 9;
                                continue;
                            }
                            state = 9;
                            continue;
                        case  1:
                            eatText0(value);
                            state = 2;
                            return ;
                        case  31:
                            eatText6(value);
                            state = 32;
                            return ;
                        case  25:
                            eatText5(value);
                            state = 26;
                            return ;
                        case  10:
                            eatText12(value);
                            state = 11;
                            return ;
                        case  22:
                            eatText10(value);
                            state = 23;
                            return ;
                        case  28:
                            eatText3(value);
                            state = 29;
                            return ;
                        case  7:
                            eatText2(value);
                            state = 8;
                            return ;
                        case  33:
                            state = 36;
                            continue;
                        case  36:
                            state = 39;
                            continue;
                        case  0:
                            attIdx = context.getAttribute("" , "pacsKey");
                            if (attIdx >= 0) {
                                eatText0(context.eatAttribute(attIdx));
                                state = 3;
                                continue;
                            }
                            state = 3;
                            continue;
                    }
                    break;
                }
                // Reached after the switch breaks in a state with no text rule, so the text is
                // dropped without error.
                return ;
            } catch (RuntimeException e) {
                handleUnexpectedTextException(value, e);
            }
        }

        private void eatText3(final String value)
            throws SAXException
        {
            try {
                _target._ReferringPhysician = value;
            } catch (Exception e) {
                handleParseConversionException(e);
            }
        }

        /**
         * Collapses whitespace before parsing, so surrounding spaces or line breaks in the element
         * text are accepted. If parsing throws, the field keeps its previous value and the
         * exception goes to handleParseConversionException.
         */
        private void eatText4(final String value)
            throws SAXException
        {
            try {
                _target._DictatedStudyDate = ((java.util.Calendar) com.sun.msv.datatype.xsd.DateTimeType.theInstance.createJavaObject(WhiteSpaceProcessor.collapse(value), context));
            } catch (Exception e) {
                handleParseConversionException(e);
            }
        }

        private void eatText5(final String value)
            throws SAXException
        {
            try {
                _target._ReportingMd = value;
            } catch (Exception e) {
                handleParseConversionException(e);
            }
        }

        private void eatText6(final String value)
            throws SAXException
        {
            try {
                _target._Organization = value;
            } catch (Exception e) {
                handleParseConversionException(e);
            }
        }

        private void eatText7(final String value)
            throws SAXException
        {
            try {
                _target._Status = value;
            } catch (Exception e) {
                handleParseConversionException(e);
            }
        }

        /**
         * Converts studyDate through ReportDateConverter rather than the MSV dateTime type used by
         * the other two calendars. The input is whitespace-collapsed first; on failure the field
         * is left unchanged.
         */
        private void eatText8(final String value)
            throws SAXException
        {
            try {
                _target._StudyDate = ReportDateConverter.parseStringToDate(WhiteSpaceProcessor.collapse(value));
            } catch (Exception e) {
                handleParseConversionException(e);
            }
        }

        /**
         * Same conversion as eatText4, but into _StudyDateTime; the result is cast to Calendar
         * before storing.
         */
        private void eatText9(final String value)
            throws SAXException
        {
            try {
                _target._StudyDateTime = ((java.util.Calendar) com.sun.msv.datatype.xsd.DateTimeType.theInstance.createJavaObject(WhiteSpaceProcessor.collapse(value), context));
            } catch (Exception e) {
                handleParseConversionException(e);
            }
        }

        private void eatText10(final String value)
            throws SAXException
        {
            try {
                _target._Description = value;
            } catch (Exception e) {
                handleParseConversionException(e);
            }
        }

        private void eatText11(final String value)
            throws SAXException
        {
            try {
                _target._StatusConfigKey = value;
            } catch (Exception e) {
                handleParseConversionException(e);
            }
        }

        /**
         * modality text is stored raw, without whitespace collapsing; the same goes for every
         * other String field filled by these eatText methods.
         */
        private void eatText12(final String value)
            throws SAXException
        {
            try {
                _target._Modality = value;
            } catch (Exception e) {
                handleParseConversionException(e);
            }
        }

    }

}
