/*
 * Rebuilds an ErrorDetailsImpl from parser callbacks as a small state machine driven by the
 * inherited state field. In state 0, any callback first looks in the context for an
 * authFailureType attribute, stores it if present, then moves to state 3 and loops to dispatch the
 * same event again. Text seen in state 3 becomes the value and moves the machine to state 4, where
 * each callback is handed back to the parent handler. Events that no case handles fall through to
 * the superclass method.
 */
package UserXml.impl;

import XmlSchema.generated.impl.runtime.AbstractUnmarshallingEventHandlerImpl;

import org.xml.sax.SAXException;

// States: 0 = start, 1-2 = inside the authFailureType attribute,
// 3 = expecting the element text, 4 = done (hand back to the parent).
public class ErrorDetailsImplUnmarshaller
    extends AbstractUnmarshallingEventHandlerImpl
{


    public ErrorDetailsImplUnmarshaller(UserXml.impl.ErrorDetailsImpl owner, XmlSchema.generated.impl.runtime.UnmarshallingContext context) {
        super(context, "-----");
        this.owner = owner;
    }

    /**
     * Lets a caller start the machine partway through, for example at 3 when the attribute has
     * already been dealt with.
     */
    protected ErrorDetailsImplUnmarshaller(UserXml.impl.ErrorDetailsImpl owner, XmlSchema.generated.impl.runtime.UnmarshallingContext context, int startState) {
        this(owner, context);
        state = startState;
    }

    public java.lang.Object owner() {
        return owner;
    }

    public void enterElement(String ___uri, String ___local, String ___qname, org.xml.sax.Attributes __atts)
        throws org.xml.sax.SAXException
    {
        int attIdx;
        // The labeled loop lets state 0 finish its attribute work and then re-run the switch for
        // the same event in state 3.
        outer : while (true) {
            switch (state) {
                case  0 :
                    attIdx = context .getAttribute("", "authFailureType");
                    if (attIdx >= 0) {
                        // The attribute is optional, so state becomes 3 whether or not the index
                        // was found.
                        eatText0(context.eatAttribute(attIdx));
                        state = 3;
                    } else {
                        state = 3;
                    }
                    continue outer;
                case  4 :
                    revertToParentFromEnterElement(___uri, ___local, ___qname, __atts);
                    return ;
            }
            // Any other state, for example a child element arriving in state 3, is passed to the
            // superclass handler.
            break;
        }
        super.enterElement(___uri, ___local, ___qname, __atts);
    }

    private void eatText0(String value) throws SAXException {
        try {
            // The cast does no conversion, so the catch only routes unexpected failures to the
            // context's handler.
            owner._AuthFailureType = ((String) value);
        } catch (Exception ex) {
            handleParseConversionException(ex);
        }
    }

    public void leaveElement(String ___uri, String ___local, String ___qname)
        throws org.xml.sax.SAXException
    {
        int attIdx;
        outer : while (true) {
            switch (state) {
                case  0 :
                    attIdx = context .getAttribute("", "authFailureType");
                    if (attIdx >= 0) {
                        eatText0(context.eatAttribute(attIdx));
                        state = 3;
                    } else {
                        state = 3;
                    }
                    continue outer;
                case  4 :
                    revertToParentFromLeaveElement(___uri, ___local, ___qname);
                    return ;
            }
            break;
        }
        super.leaveElement(___uri, ___local, ___qname);
    }

    public void enterAttribute(String __uri, String __local, String __qname)
        throws org.xml.sax.SAXException
    {
        outer : while (true) {
            switch (state) {
                case  4 :
                    revertToParentFromEnterAttribute(__uri, __local, __qname);
                    return ;
                case  0 :
                    // Identity comparison: it matches only when the name arrives as the same
                    // String instance as this literal.
                    if ("authFailureType" == __local) {
                        if ("" == __uri) {
                            state = 1;
                            return ;
                        }
                    }
                    // Any other attribute in state 0 moves the machine to 3 and re-dispatches;
                    // state 3 reaches default and goes to the superclass.
                    state = 3;
                    continue outer;
                case  1 :
                    // An attribute start while already inside authFailureType is not expected and
                    // goes to the superclass.
                    break ;
                default:
                    break;
            }
            break;
        }
        super.enterAttribute(__uri, __local, __qname);
    }

    public void leaveAttribute(String __uri, String __local, String __qname)
        throws org.xml.sax.SAXException
    {
        int attIdx;
        outer : while (true) {
            switch (state) {
                case  4 :
                    revertToParentFromLeaveAttribute(__uri, __local, __qname);
                    return ;
                // State 2 means the attribute text has been read, so its matching end returns the
                // machine to 3 to await element text.
                case  2 :
                    if ("authFailureType" == __local) {
                        if ("" == __uri) {
                            state = 3;
                            return ;
                        }
                    }
                    break ;
                case  0 :
                    attIdx = context .getAttribute("", "authFailureType");
                    if (attIdx >= 0) {
                        eatText0(context.eatAttribute(attIdx));
                        state = 3;
                    } else {
                        state = 3;
                    }
                    continue outer;
                case  3 :
                    break ;
            }
            break;
        }
        super.leaveAttribute(__uri, __local, __qname);
    }

    public void handleText(String value)
        throws org.xml.sax.SAXException
    {
        int attIdx;
        try {
            outer : while (true) {
                switch (state) {
                    case  4 :
                        revertToParentFromText(value);
                        return ;
                    case  1 :
                        // Trace for authFailureType="x" reported as events: enterAttribute 0→1,
                        // text "x" stored here 1→2, leaveAttribute 2→3, then text "msg" becomes
                        // the value 3→4.
                        eatText0(value);
                        state = 2;
                        return ;
                    case  0 :
                        attIdx = context .getAttribute("", "authFailureType");
                        if (attIdx >= 0) {
                            eatText0(context.eatAttribute(attIdx));
                            state = 3;
                        } else {
                            state = 3;
                        }
                        continue outer;
                    case  3 :
                        // Only the first text event in state 3 is stored; anything after it in
                        // state 4 is passed back to the parent.
                        eatText1(value);
                        state = 4;
                        return ;
                }
                break;
            }
        } catch (java.lang.RuntimeException e) {
            // A RuntimeException from any branch, including a parent hand-off, is reported
            // together with the offending text.
            handleUnexpectedTextException(value, e);
        }
    }

    private void eatText1(String value) throws SAXException {
        try {
            owner._Value = ((String) value);
        } catch (Exception ex) {
            handleParseConversionException(ex);
        }
    }

    /**
     * Set once in the constructor; every eatText method writes into this instance's fields.
     */
    final UserXml.impl.ErrorDetailsImpl owner;

}
