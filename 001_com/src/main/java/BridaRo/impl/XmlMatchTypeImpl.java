/*
 * Binds a match element, made of one Name text child followed by a sequence of Clause children, to
 * a Java object and back. Serialization writes the fields in schema order: Name first, then one
 * Clause element per list entry, with each clause object writing its own namespaces, attributes
 * and body. Unmarshalling runs through the nested Unmarshaller, a state machine that receives
 * SAX-style events, fills _Name and _Clause on one shared instance, and hands control back to the
 * parent handler once the Clause sequence ends. createRawValidator builds a validation grammar on
 * first use and keeps it in a static field for every instance.
 */
package BridaRo.impl;

public class XmlMatchTypeImpl implements BridaRo.XmlMatchType, XmlSchema.generated.impl.runtime.UnmarshallableObject, XmlSchema.generated.impl.runtime.ValidatableObject, XmlSchema.generated.impl.runtime.XMLSerializable, com.sun.xml.bind.JAXBObject {

    /**
     * Text of the Name element. Null means unset, and serialization passes the value straight to
     * context.text without a null check.
     */
    protected java.lang.String _Name;
    /**
     * Clause entries, which must be JAXBObject instances for serialization; unmarshalling adds
     * XmlClauseTypeImpl objects. The constructor creates this list and nothing reassigns it, so it
     * is never null.
     */
    protected com.sun.xml.bind.util.ListImpl _Clause;
    public final static java.lang.Class version = (BridaRo.impl.JAXBVersion.class);

    public java.lang.String getName() {
        return _Name;
    }

    public void setName(java.lang.String value) {
        _Name = value;
    }

    public boolean isSetName() {
        return (_Name!= null);
    }

    public void unsetName() {
        _Name = null;
    }

    /**
     * Returns the live list, so callers add or remove clauses through it directly instead of
     * through a setter.
     */
    public java.util.List getClause() {
        return _Clause;
    }

    /**
     * Whether clauses are set comes from the ListImpl modified flag, not from the list size.
     */
    public boolean isSetClause() {
        return (_Clause.isModified());
    }

    /**
     * Clears first and resets the flag afterwards, so the flag ends false whatever clear does to
     * it.
     */
    public void unsetClause() {
        _Clause.clear();
        _Clause.setModified(false);
    }

    private final static java.lang.Class PRIMARY_INTERFACE_CLASS() {
        return (BridaRo.XmlMatchType.class);
    }

    public XmlMatchTypeImpl() {
        super();
        // Creating the list here keeps getClause, isSetClause, unsetClause and the serializers
        // from ever seeing a null list.
        _Clause = new com.sun.xml.bind.util.ListImpl(new java.util.ArrayList());
    }

    public XmlSchema.generated.impl.runtime.UnmarshallingEventHandler createUnmarshaller(XmlSchema.generated.impl.runtime.UnmarshallingContext context) {
        return new BridaRo.impl.XmlMatchTypeImpl.Unmarshaller(this, context);
    }

    public void serializeElementBody(XmlSchema.generated.impl.runtime.XMLSerializer context)
        throws org.xml.sax.SAXException
    {
        int idx0 = 0;
        // The size is read once before the loop, and the loop ends when the index equals it.
        int len0 = _Clause.size();
        context.startElement("", "Name");
        context.endNamespaceDecls();
        context.endAttributes();
        try {
            // Conversion failures go to handlePrintConversionException instead of leaving this
            // method directly.
            context.text(_Name);
        } catch (java.lang.Exception e) {
            XmlSchema.generated.impl.runtime.Util.handlePrintConversionException(this, e, context);
        }
        context.endElement();
        // Each pass writes one Clause wrapper and lets the entry fill it in three steps: namespace
        // URIs, then attributes, then body.
        while (idx0 != len0) {
            context.startElement("", "Clause");
            // idx_1 and idx_2 are throwaway copies, so the URI and attribute steps read the same
            // entry as the body step. Only the body call advances idx0; with two clauses idx0 goes
            // 0, 1, 2 and stops at len0 = 2.
            int idx_1 = idx0;
            // The cast throws ClassCastException if someone put a non-JAXBObject into the list.
            context.childAsURIs(((com.sun.xml.bind.JAXBObject) _Clause.get(idx_1++)));
            context.endNamespaceDecls();
            int idx_2 = idx0;
            context.childAsAttributes(((com.sun.xml.bind.JAXBObject) _Clause.get(idx_2++)));
            context.endAttributes();
            context.childAsElementBody(((com.sun.xml.bind.JAXBObject) _Clause.get(idx0++)));
            context.endElement();
        }
    }

    /**
     * Writes nothing, so the match element gets no attributes of its own. Only the local counters
     * are set.
     */
    public void serializeAttributes(XmlSchema.generated.impl.runtime.XMLSerializer context)
        throws org.xml.sax.SAXException
    {
        int idx0 = 0;
        int len0 = _Clause.size();
    }

    /**
     * Emits the same Name-then-Clauses sequence as serializeElementBody.
     */
    public void serializeAttributeBody(XmlSchema.generated.impl.runtime.XMLSerializer context)
        throws org.xml.sax.SAXException
    {
        int idx0 = 0;
        int len0 = _Clause.size();
        context.startElement("", "Name");
        context.endNamespaceDecls();
        context.endAttributes();
        try {
            context.text(_Name);
        } catch (java.lang.Exception e) {
            XmlSchema.generated.impl.runtime.Util.handlePrintConversionException(this, e, context);
        }
        context.endElement();
        while (idx0 != len0) {
            context.startElement("", "Clause");
            int idx_1 = idx0;
            context.childAsURIs(((com.sun.xml.bind.JAXBObject) _Clause.get(idx_1++)));
            context.endNamespaceDecls();
            int idx_2 = idx0;
            context.childAsAttributes(((com.sun.xml.bind.JAXBObject) _Clause.get(idx_2++)));
            context.endAttributes();
            context.childAsElementBody(((com.sun.xml.bind.JAXBObject) _Clause.get(idx0++)));
            context.endElement();
        }
    }

    /**
     * Writes no namespace declarations for this element; each clause declares its own inside
     * serializeElementBody.
     */
    public void serializeURIs(XmlSchema.generated.impl.runtime.XMLSerializer context)
        throws org.xml.sax.SAXException
    {
        int idx0 = 0;
        int len0 = _Clause.size();
    }

    public java.lang.Class getPrimaryInterface() {
        return (BridaRo.XmlMatchType.class);
    }

    /**
     * Shared by every instance and filled on the first createRawValidator call.
     */
    private static com.sun.msv.grammar.Grammar schemaFragment = null;

    public com.sun.msv.verifier.DocumentDeclaration createRawValidator() {
        // Builds the grammar only once; later calls reuse the cached fragment.
        if (schemaFragment == null) {
            schemaFragment = com.sun.xml.bind.validator.SchemaDeserializer.deserialize("");
        }
        // Each call gets a fresh declaration over the shared grammar.
        return new com.sun.msv.verifier.regexp.REDocumentDeclaration(schemaFragment);
    }

    /**
     * State machine for the expected event order. State 0 waits for the Name start, 1 for its
     * text, 2 for the Name end, 3 for the first Clause start, 4 for the Term start inside a
     * Clause, and 5 for the Clause end. State 6, after a Clause, accepts another Clause or hands
     * off to the parent.
     */
    public static class Unmarshaller
        extends XmlSchema.generated.impl.runtime.AbstractUnmarshallingEventHandlerImpl
    {


        public Unmarshaller(BridaRo.impl.XmlMatchTypeImpl impl, XmlSchema.generated.impl.runtime.UnmarshallingContext context) {
            super(context, "-------");
            this.impl = impl;
        }

        /**
         * Lets a caller start the handler in a given state instead of state 0.
         */
        protected Unmarshaller(BridaRo.impl.XmlMatchTypeImpl impl, XmlSchema.generated.impl.runtime.UnmarshallingContext context, int utnumber) {
            this(impl, context);
            state = utnumber;
        }

        public java.lang.Object owner() {
            return impl;
        }

        public void enterElement(java.lang.String ___uri, java.lang.String ___local, java.lang.String ___qname, org.xml.sax.Attributes __atts)
            throws org.xml.sax.SAXException
        {
            // action0: 0 = handled in this state, otherwise passed on to the superclass
            int action0 = 0;
            do {
                do {
                    do {
                        switch (state) {
                            case  0 :
                                L: do {
                                    // Names are compared with ==, so a match needs the incoming
                                    // strings to be the same instances as these literals, as
                                    // interned strings are.
                                    if (("Name" == ___local)&&("" == ___uri)) {
                                        context.pushAttributes(__atts, true);
                                        // Next comes the Name text, which handleText consumes in
                                        // state 1.
                                        state = 1;
                                        action0 = 0;
                                        break L;
                                    }
                                    action0 = 1;
                                    break L;
                                } while (false);
                                break;
                            case  3:

                                L: do {
                                    // The first Clause is mandatory; any other element here goes
                                    // to the base handler.
                                    if (("Clause" == ___local)&&("" == ___uri)) {
                                        context.pushAttributes(__atts, false);
                                        state = 4;
                                        action0 = 0;
                                        break L;
                                    }
                                    action0 = 1;
                                    break L;
                                } while (false);
                                break;
                            case  4:

                                L: do {
                                    if (("Term" == ___local)&&("" == ___uri)) {
                                        // A Term start spawns a child XmlClauseTypeImpl handler
                                        // that consumes the Term subtree. Its result is appended
                                        // to _Clause, and the handler resumes in state 5, waiting
                                        // for </Clause>. So each Clause wrapper yields exactly one
                                        // list entry.
                                        impl._Clause.add(((BridaRo.impl.XmlClauseTypeImpl) spawnChildFromEnterElement((BridaRo.impl.XmlClauseTypeImpl.class), 5, ___uri, ___local, ___qname, __atts)));
                                        action0 = 0;
                                        break L;
                                    }
                                    action0 = 1;
                                    break L;
                                } while (false);
                                break;
                            case  6:

                                L: do {
                                    // Another Clause start loops back to state 4, which allows any
                                    // number of clauses after the first.
                                    if (("Clause" == ___local)&&("" == ___uri)) {
                                        context.pushAttributes(__atts, false);
                                        state = 4;
                                        action0 = 0;
                                        break L;
                                    }
                                    // Any other element belongs to the enclosing content, so the
                                    // event is handed to the parent and this handler stops without
                                    // calling super.
                                    revertToParentFromEnterElement(___uri, ___local, ___qname, __atts);
                                    return ;
                                } while (false);
                                break;
                            default:

                                action0 = 1;
                                break;
                        }
                        break;
                    } while (true);
                } while (false);
                // Events not handled by a state above fall through to the base handler's behaviour
                // for unexpected input.
                switch (action0) {
                    case  0 :
                        break;
                    default:
                        super.enterElement(___uri, ___local, ___qname, __atts);
                        break;
                }
                break;
            } while (false);
        }

        public void leaveElement(java.lang.String ___uri, java.lang.String ___local, java.lang.String ___qname)
            throws org.xml.sax.SAXException
        {
            int action0 = 0;
            do {
                do {
                    do {
                        switch (state) {
                            case  2:

                                L: do {
                                    if (("Name" == ___local)&&("" == ___uri)) {
                                        context.popAttributes();
                                        // Name has closed, so the handler now requires the first
                                        // Clause start.
                                        state = 3;
                                        action0 = 0;
                                        break L;
                                    }
                                    action0 = 1;
                                    break L;
                                } while (false);
                                break;
                            case  5:

                                L: do {
                                    if (("Clause" == ___local)&&("" == ___uri)) {
                                        context.popAttributes();
                                        // The Clause wrapper has closed; state 6 decides whether
                                        // more clauses follow.
                                        state = 6;
                                        action0 = 0;
                                        break L;
                                    }
                                    action0 = 1;
                                    break L;
                                } while (false);
                                break;
                            case  6:

                                // In state 6 any end tag closes the enclosing element, so control
                                // and the event go back to the parent handler.
                                revertToParentFromLeaveElement(___uri, ___local, ___qname);
                                return ;
                            default:

                                action0 = 1;
                                break;
                        }
                        break;
                    } while (true);
                } while (false);
                switch (action0) {
                    case  0 :
                        break;
                    default:
                        super.leaveElement(___uri, ___local, ___qname);
                        break;
                }
                break;
            } while (false);
        }

        public void enterAttribute(java.lang.String ___uri, java.lang.String ___local, java.lang.String ___qname)
            throws org.xml.sax.SAXException
        {
            int action0 = 0;
            do {
                do {
                    do {
                        switch (state) {
                            case  6:

                                // After the clause sequence, any attribute event belongs to the
                                // parent.
                                revertToParentFromEnterAttribute(___uri, ___local, ___qname);
                                return ;
                            default:

                                action0 = 1;
                                break;
                        }
                        break;
                    } while (true);
                } while (false);
                switch (action0) {
                    case  0 :
                        break;
                    default:
                        super.enterAttribute(___uri, ___local, ___qname);
                        break;
                }
                break;
            } while (false);
        }

        public void leaveAttribute(java.lang.String ___uri, java.lang.String ___local, java.lang.String ___qname)
            throws org.xml.sax.SAXException
        {
            int action0 = 0;
            do {
                do {
                    do {
                        switch (state) {
                            case  6:

                                // Like enterAttribute, state 6 returns control to the parent; all
                                // other states defer to the base handler.
                                revertToParentFromLeaveAttribute(___uri, ___local, ___qname);
                                return ;
                            default:

                                action0 = 1;
                                break;
                        }
                        break;
                    } while (true);
                } while (false);
                switch (action0) {
                    case  0 :
                        break;
                    default:
                        super.leaveAttribute(___uri, ___local, ___qname);
                        break;
                }
                break;
            } while (false);
        }

        public void handleText(final java.lang.String value)
            throws org.xml.sax.SAXException
        {
            try {
                switch (state) {
                    case  1:

                        // The only text kept is the Name content. After storing it, the handler
                        // moves to state 2 to wait for </Name>.
                        eatText0(value);
                        state = 2;
                        return ;
                    case  6:

                        // Text after the last Clause belongs to the parent, so the handler hands
                        // it back.
                        revertToParentFromText(value);
                        return ;
                    default:

                        // Text in any other state is dropped without error.
                        return ;
                }
            } catch (java.lang.RuntimeException e) {
                // Runtime failures while handling text go to handleUnexpectedTextException instead
                // of propagating.
                handleUnexpectedTextException(value, e);
            }
        }

        private void eatText0(final java.lang.String value)
            throws org.xml.sax.SAXException
        {
            try {
                // The raw string is stored as is, with no parsing, and any exception goes to
                // handleParseConversionException.
                impl._Name = value;
            } catch (java.lang.Exception e) {
                handleParseConversionException(e);
            }
        }

        /**
         * The object being filled, which owner() returns. Every state writes into this same
         * instance.
         */
        final BridaRo.impl.XmlMatchTypeImpl impl;

    }
}
