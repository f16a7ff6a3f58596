package UserXml.impl;

import XmlSchema.generated.impl.runtime.AbstractUnmarshallingEventHandlerImpl;
import XmlSchema.generated.impl.runtime.UnmarshallingContext;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

// State machine: SchemaVersionMajor/Minor attributes, then the status element, then an optional user element.
public class XmlUserRootImpl$Unmarshaller
    extends AbstractUnmarshallingEventHandlerImpl
{

    final XmlUserRootImpl root;

    public XmlUserRootImpl$Unmarshaller(XmlUserRootImpl impl, UnmarshallingContext context) {
        super(context, "-------------");
        this.root = impl;
    }

    protected XmlUserRootImpl$Unmarshaller(XmlUserRootImpl impl, UnmarshallingContext context, int startState) {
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
        while (true) {
            switch (state) {
                case  9 :
                    if (("user" == ___local)&&("" == ___uri)) {
                        context.pushAttributes(__atts, false);
                        state = 10;
                        return ;
                    }
                    state = 12;
                    continue;
                case  10 :
                    attIdx = context.getAttribute("", "acceptedTerms");
                    if (attIdx >= 0) {
                        int idx = attIdx;
                        context.consumeAttribute(idx);
                        context.getCurrentHandler().enterElement(___uri, ___local, ___qname, __atts);
                        return ;
                    }
                    if (("username" == ___local)&&("" == ___uri)) {
                        root._User = ((XmlUserImpl) spawnChildFromEnterElement((UserXml.impl.XmlUserImpl.class), 11, ___uri, ___local, ___qname, __atts));
                        return ;
                    }
                    break;
                case  12 :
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
                        root._Status = ((StatusImpl) spawnChildFromEnterElement((UserXml.impl.StatusImpl.class), 8, ___uri, ___local, ___qname, __atts));
                        return ;
                    }
                    break;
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
            super.enterElement(___uri, ___local, ___qname, __atts);
            return ;
        }
    }

    private void eatSchemaVersionMajor(java.lang.String value)
        throws SAXException
    {
        try {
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
                    if (("user" == ___local)&&("" == ___uri)) {
                        context.popAttributes();
                        state = 12;
                        return ;
                    }
                    break;
                case  8 :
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
        while (true) {
            switch (state) {
                case  9 :
                    state = 12;
                    continue;
                case  10 :
                    if (("acceptedTerms" == ___local)&&("" == ___uri)) {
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
                        eatSchemaVersionMinor(value);
                        state = 5;
                        return ;
                    case  1 :
                        eatSchemaVersionMajor(value);
                        state = 2;
                        return ;
                    default:
                        return ;
                }
            }
        } catch (java.lang.RuntimeException e) {
            handleUnexpectedTextException(value, e);
        }
    }

}
