/*
 * Fills an XmlTermTypeImpl from SAX events using an integer state machine. States 0, 3 and 6 wait
 * for the start of Attribute, Operator and Value. States 1, 4 and 7 store that element's text, and
 * states 2, 5 and 8 wait for its end tag. State 9 means all three are read, and every further
 * event is passed back to the parent handler. For example, <Attribute>x</Attribute> moves the
 * state 0→1→2→3 and sets _Attribute to "x". Events that match no case go to the superclass.
 */
package BridaRo.impl;

import XmlSchema.generated.impl.runtime.AbstractUnmarshallingEventHandlerImpl;
import XmlSchema.generated.impl.runtime.UnmarshallingContext;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class XmlTermTypeImplUnmarshaller
    extends AbstractUnmarshallingEventHandlerImpl
{


    public XmlTermTypeImplUnmarshaller(XmlTermTypeImpl impl, UnmarshallingContext context) {
        super(context, "----------");
        this.impl = impl;
    }

    /**
     * Lets parsing resume partway through the sequence; the state is set after the delegating
     * constructor so it replaces the starting state.
     */
    protected XmlTermTypeImplUnmarshaller(XmlTermTypeImpl impl, UnmarshallingContext context, int startState) {
        this(impl, context);
        state = startState;
    }

    @Override
    public Object owner() {
        return impl;
    }

    @Override
    public void enterElement(String ___uri, String ___local, String ___qname, Attributes __atts)
        throws SAXException
    {
        // The loop never repeats; break only leaves it so that unmatched events reach the
        // superclass below.
        while (true) {
            switch (state) {
                case  9 :
                    // All three children are done, so this element belongs to the enclosing
                    // content and control returns to the parent handler.
                    revertToParentFromEnterElement(___uri, ___local, ___qname, __atts);
                    return;
                case  0 :
                    // Identity comparison with == matches only if the names passed in are interned
                    // strings.
                    if (("Attribute" == ___local)&&("" == ___uri)) {
                        // Pushed when the child starts and popped in leaveElement at its end tag,
                        // which keeps the attribute stack balanced.
                        context.pushAttributes(__atts, true);
                        state = 1;
                        return;
                    }
                    break;
                case  3 :
                    if (("Operator" == ___local)&&("" == ___uri)) {
                        context.pushAttributes(__atts, true);
                        state = 4;
                        return;
                    }
                    break;
                case  6 :
                    if (("Value" == ___local)&&("" == ___uri)) {
                        context.pushAttributes(__atts, true);
                        state = 7;
                        return;
                    }
                    break;
            }
            break;
        }
        // An element not expected in the current state, such as Operator arriving in state 0, is
        // left to the superclass.
        super.enterElement(___uri, ___local, ___qname, __atts);
    }

    @Override
    public void leaveElement(String ___uri, String ___local, String ___qname)
        throws SAXException
    {
        while (true) {
            switch (state) {
                case  9 :
                    revertToParentFromLeaveElement(___uri, ___local, ___qname);
                    return;
                case  5 :
                    if (("Operator" == ___local)&&("" == ___uri)) {
                        context.popAttributes();
                        state = 6;
                        return;
                    }
                    break;
                case  8 :
                    if (("Value" == ___local)&&("" == ___uri)) {
                        context.popAttributes();
                        state = 9;
                        return;
                    }
                    break;
                case  2 :
                    // Closing Attribute moves to state 3, so Operator is the only child accepted
                    // next.
                    if (("Attribute" == ___local)&&("" == ___uri)) {
                        context.popAttributes();
                        state = 3;
                        return;
                    }
                    break;
            }
            break;
        }
        super.leaveElement(___uri, ___local, ___qname);
    }

    @Override
    public void enterAttribute(String ___uri, String ___local, String ___qname)
        throws SAXException
    {
        // This type has no XML attributes. Attribute events are handed to the parent only after
        // all three children are read, and go to the superclass otherwise.
        switch (state) {
            case  9 :
                revertToParentFromEnterAttribute(___uri, ___local, ___qname);
                return;
        }
        super.enterAttribute(___uri, ___local, ___qname);
    }

    @Override
    public void leaveAttribute(String ___uri, String ___local, String ___qname)
        throws SAXException
    {
        switch (state) {
            case  9 :
                revertToParentFromLeaveAttribute(___uri, ___local, ___qname);
                return;
        }
        super.leaveAttribute(___uri, ___local, ___qname);
    }

    @Override
    public void handleText(String value)
        throws SAXException
    {
        try {
            // There is no default case, so text arriving in any other state, such as 0 or 2, is
            // ignored. Only the first text event inside each child is stored, because the state
            // then moves to its end-tag state.
            switch (state) {
                case  7 :
                    eatText2(value);
                    state = 8;
                    break;
                case  4 :
                    eatText1(value);
                    state = 5;
                    break;
                case  9 :
                    revertToParentFromText(value);
                    return;
                case  1 :
                    eatText0(value);
                    state = 2;
                    break;
            }
        } catch (RuntimeException e) {
            // A RuntimeException thrown while storing text is reported through
            // handleUnexpectedTextException instead of escaping.
            handleUnexpectedTextException(value, e);
        }
    }

    /**
     * Stores the Attribute text; eatText1 and eatText2 do the same for Operator and Value, each
     * replacing any earlier value.
     */
    private void eatText0(final String value)
        throws SAXException
    {
        try {
            impl._Attribute = value;
        } catch (Exception e) {
            handleParseConversionException(e);
        }
    }

    private void eatText1(final String value)
        throws SAXException
    {
        try {
            impl._Operator = value;
        } catch (Exception e) {
            handleParseConversionException(e);
        }
    }

    private void eatText2(final String value)
        throws SAXException
    {
        try {
            impl._Value = value;
        } catch (Exception e) {
            handleParseConversionException(e);
        }
    }

    /**
     * Fixed at construction and returned by owner(), so this handler always writes into the same
     * object.
     */
    final XmlTermTypeImpl impl;

}
