package BridaRo.impl;

public class XmlMatchTypeImpl$Unmarshaller
    extends XmlSchema.generated.impl.runtime.AbstractUnmarshallingEventHandlerImpl
{


    public XmlMatchTypeImpl$Unmarshaller(BridaRo.impl.XmlMatchTypeImpl impl, XmlSchema.generated.impl.runtime.UnmarshallingContext context) {
        super(context, "-------");
        this.impl = impl;
    }

    protected XmlMatchTypeImpl$Unmarshaller(BridaRo.impl.XmlMatchTypeImpl impl, XmlSchema.generated.impl.runtime.UnmarshallingContext context, int utnumber) {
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
                                if (("Name" == ___local)&&("" == ___uri)) {
                                    context.pushAttributes(__atts, true);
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
                                if (("Clause" == ___local)&&("" == ___uri)) {
                                    context.pushAttributes(__atts, false);
                                    state = 4;
                                    action0 = 0;
                                    break L;
                                }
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
                                    state = 6;
                                    action0 = 0;
                                    break L;
                                }
                                action0 = 1;
                                break L;
                            } while (false);
                            break;
                        case  6:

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

                    eatText0(value);
                    state = 2;
                    return ;
                case  6:

                    revertToParentFromText(value);
                    return ;
                default:

                    return ;
            }
        } catch (java.lang.RuntimeException e) {
            handleUnexpectedTextException(value, e);
        }
    }

    private void eatText0(final java.lang.String value)
        throws org.xml.sax.SAXException
    {
        try {
            impl._Name = value;
        } catch (java.lang.Exception e) {
            handleParseConversionException(e);
        }
    }

    final BridaRo.impl.XmlMatchTypeImpl impl;

}
