/*
 * Reads a LayoutProtocol element from parser events into an existing owner object. The start tag
 * pushes its attributes onto the context. In state 1, a SchemaVersionMinor or SchemaVersionMajor
 * attribute, or a SchemaVersion child, starts a nested type unmarshaller on the same owner. That
 * unmarshaller hands control back in state 2, where the end tag pops the attributes. Any event
 * that arrives in state 3 goes back to the parent handler.
 */
package QuameNia.impl;

// State machine: 0 expects the LayoutProtocol start tag, 1 hands attributes and the
// SchemaVersion element to the type unmarshaller, 2 expects the end tag, 3 returns to the parent.
public class XmlLayoutProtocolImplUnmarshaller
    extends XmlSchema.generated.impl.runtime.AbstractUnmarshallingEventHandlerImpl
{


    public XmlLayoutProtocolImplUnmarshaller(QuameNia.impl.XmlLayoutProtocolImpl owner, XmlSchema.generated.impl.runtime.UnmarshallingContext context) {
        super(context, "----");
        this.owner = owner;
    }

    /**
     * Lets a caller start the machine in a state other than 0, for example when the start tag has
     * already been handled elsewhere.
     */
    protected XmlLayoutProtocolImplUnmarshaller(QuameNia.impl.XmlLayoutProtocolImpl owner, XmlSchema.generated.impl.runtime.UnmarshallingContext context, int startState) {
        this(owner, context);
        state = startState;
    }

    public Object owner() {
        return owner;
    }

    public void enterElement(java.lang.String ___uri, java.lang.String ___local, java.lang.String ___qname, org.xml.sax.Attributes __atts)
        throws org.xml.sax.SAXException
    {
        // These hold the state this handler resumes in once a spawned handler finishes; all of
        // them end up as 2.
        int action0 = 0;
        int action1 = 0;
        int action2 = 0;
        switch (state) {
            case  0 :
                // Names are compared by identity, so the names passed in must be interned strings
                // for these tests to succeed.
                if (("LayoutProtocol" == ___local)&&("" == ___uri)) {
                    // Makes the tag's attributes available to the getAttribute lookups in state 1;
                    // they are removed again by popAttributes when the end tag arrives in state 2.
                    context.pushAttributes(__atts, false);
                    state = 1;
                    return ;
                }
                break;
            case  1 :
                // Attributes still pending on the tag are consumed before the child element,
                // SchemaVersionMinor first. The element event is then re-sent to whatever handler
                // is now current, so that handler sees it after the attribute.
                int idx_0 = context.getAttribute("", "SchemaVersionMinor");
                if (idx_0 >= 0) {
                    context.consumeAttribute(idx_0);
                    context.getCurrentHandler().enterElement(___uri, ___local, ___qname, __atts);
                    return ;
                }
                int idx_1 = context.getAttribute("", "SchemaVersionMajor");
                if (idx_1 >= 0) {
                    context.consumeAttribute(idx_1);
                    context.getCurrentHandler().enterElement(___uri, ___local, ___qname, __atts);
                    return ;
                }
                // For example, LayoutProtocol containing one SchemaVersion child goes from state 0
                // to 1, then to the spawned handler, back to 2 at the child's end, and to 3 at the
                // closing tag.
                if (("SchemaVersion" == ___local)&&("" == ___uri)) {
                    action2 = 2;
                    action1 = action2;
                    action0 = action1;
                    spawnHandlerFromEnterElement(((XmlLayoutProtocolTypeImplUnmarshaller) new XmlLayoutProtocolTypeImplUnmarshaller(((XmlLayoutProtocolTypeImpl) owner), context)), action0, ___uri, ___local, ___qname, __atts);
                    return ;
                }
                break;
            case  3 :
                revertToParentFromEnterElement(___uri, ___local, ___qname, __atts);
                return ;
        }
        // Events that match no case go to the superclass handling for unexpected input.
        super.enterElement(___uri, ___local, ___qname, __atts);
    }

    public void leaveElement(java.lang.String ___uri, java.lang.String ___local, java.lang.String ___qname)
        throws org.xml.sax.SAXException
    {
        switch (state) {
            // This covers an end tag with no SchemaVersion child but a version attribute still
            // pending. The attribute is consumed and the end tag is forwarded to the spawned
            // handler. With neither present, the end tag falls through to the superclass.
            case  1 :
                int idx_0 = context.getAttribute("", "SchemaVersionMinor");
                if (idx_0 >= 0) {
                    context.consumeAttribute(idx_0);
                    context.getCurrentHandler().leaveElement(___uri, ___local, ___qname);
                    return ;
                }
                int idx_1 = context.getAttribute("", "SchemaVersionMajor");
                if (idx_1 >= 0) {
                    context.consumeAttribute(idx_1);
                    context.getCurrentHandler().leaveElement(___uri, ___local, ___qname);
                    return ;
                }
                break;
            case  2 :
                if (("LayoutProtocol" == ___local)&&("" == ___uri)) {
                    context.popAttributes();
                    state = 3;
                    return ;
                }
                break;
            case  3 :
                // Control goes back to the parent with the same event, so the parent processes it
                // as if it had received it directly.
                revertToParentFromLeaveElement(___uri, ___local, ___qname);
                return ;
        }
        super.leaveElement(___uri, ___local, ___qname);
    }

    public void enterAttribute(java.lang.String ___uri, java.lang.String ___local, java.lang.String ___qname)
        throws org.xml.sax.SAXException
    {
        int action1 = 0;
        int action2 = 0;
        switch (state) {
            case  1 :
                // An attribute event in state 1 starts the type unmarshaller, which resumes this
                // handler in state 2 after reading the attribute.
                if (("SchemaVersionMinor" == ___local)&&("" == ___uri)) {
                    action2 = 2;
                    action1 = action2;
                    spawnHandlerFromEnterAttribute(((XmlLayoutProtocolTypeImplUnmarshaller) new XmlLayoutProtocolTypeImplUnmarshaller(((XmlLayoutProtocolTypeImpl) owner), context)), action1, ___uri, ___local, ___qname);
                    return ;
                }
                if (("SchemaVersionMajor" == ___local)&&("" == ___uri)) {
                    action2 = 2;
                    action1 = action2;
                    spawnHandlerFromEnterAttribute(((XmlLayoutProtocolTypeImplUnmarshaller) new XmlLayoutProtocolTypeImplUnmarshaller(((XmlLayoutProtocolTypeImpl) owner), context)), action1, ___uri, ___local, ___qname);
                    return ;
                }
                break;
            case  3 :
                revertToParentFromEnterAttribute(___uri, ___local, ___qname);
                return ;
        }
        super.enterAttribute(___uri, ___local, ___qname);
    }

    public void leaveAttribute(java.lang.String ___uri, java.lang.String ___local, java.lang.String ___qname)
        throws org.xml.sax.SAXException
    {
        switch (state) {
            case  1 :
                // Same consume-then-forward step as in enterElement, so a still-pending attribute
                // is handled before this event.
                int idx_0 = context.getAttribute("", "SchemaVersionMinor");
                if (idx_0 >= 0) {
                    context.consumeAttribute(idx_0);
                    context.getCurrentHandler().leaveAttribute(___uri, ___local, ___qname);
                    return ;
                }
                int idx_1 = context.getAttribute("", "SchemaVersionMajor");
                if (idx_1 >= 0) {
                    context.consumeAttribute(idx_1);
                    context.getCurrentHandler().leaveAttribute(___uri, ___local, ___qname);
                    return ;
                }
                break;
            case  3 :
                revertToParentFromLeaveAttribute(___uri, ___local, ___qname);
                return ;
        }
        super.leaveAttribute(___uri, ___local, ___qname);
    }

    public void handleText(java.lang.String value)
        throws org.xml.sax.SAXException
    {
        try {
            // Text arriving in states 0 or 2 matches no case and is dropped without any call.
            switch (state) {
                case  1 :
                    int idx_0 = context.getAttribute("", "SchemaVersionMinor");
                    if (idx_0 >= 0) {
                        context.consumeAttribute(idx_0);
                        context.getCurrentHandler().text(value);
                        return ;
                    }
                    int idx_1 = context.getAttribute("", "SchemaVersionMajor");
                    if (idx_1 >= 0) {
                        context.consumeAttribute(idx_1);
                        context.getCurrentHandler().text(value);
                        return ;
                    }
                    break;
                case  3 :
                    revertToParentFromText(value);
                    return ;
            }
        } catch (java.lang.RuntimeException e) {
            handleUnexpectedTextException(value, e);
        }
    }

    /**
     * The object being filled. It is cast to the type implementation when a nested unmarshaller is
     * created for it.
     */
    final private QuameNia.impl.XmlLayoutProtocolImpl owner;
}
