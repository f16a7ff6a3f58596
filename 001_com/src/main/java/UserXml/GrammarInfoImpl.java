/*
 * Tells the runtime which XML element this schema handles and which classes implement it. Only the
 * element root with an empty namespace is recognized, and it maps to RootImpl, whose unmarshaller
 * is built on demand. Implementation classes are found by name through ObjectFactory's static
 * table.
 */
package UserXml;

import UserXml.impl.RootImpl;

import XmlSchema.generated.impl.runtime.AbstractGrammarInfoImpl;
import XmlSchema.generated.impl.runtime.UnmarshallingContext;
import XmlSchema.generated.impl.runtime.UnmarshallingEventHandler;

class GrammarInfoImpl extends AbstractGrammarInfoImpl
{


    public Class getDefaultImplementation(Class interfaceClass)
    {
        String implClassName = null;
        Class implClass = null;
        try
        {
            implClassName = (String)ObjectFactory.defaultImplementations.get(interfaceClass.getName());
            implClass = Class.forName(implClassName);
        }
        catch(Exception e)
        {
            // A missing table entry leaves the name null, so Class.forName throws. That, or a
            // class that cannot be loaded, yields null instead of an exception.
            return null;
        }
        return implClass;
    }

    public UnmarshallingEventHandler createUnmarshaller(String uri, String localName, UnmarshallingContext context)
    {
        // Any other element name or namespace gets null here.
        if ("root" == localName && "" == uri) {
            return new RootImpl().createUnmarshaller(context);
        }
        return null;
    }

    public Class getRootElement(String uri, String localName)
    {
        if ("root" == localName && "" == uri) {
            return RootImpl.class;
        }
        return null;
    }

    public boolean recognize(String uri, String localName)
    {
        if ("root" == localName && "" == uri) {
            return true;
        }
        return false;
    }

    public String[] getProbePoints()
    {
        return new String[] {
            "", "root"
        };
    }
}
