/*
 * Tells the XML binding runtime which element starts a document and which classes implement the
 * GartaTro interfaces; only the ReportViewer element in no namespace is recognized.
 */
package GartaTro;

import GartaTro.impl.ReportViewerRootImpl;

import XmlSchema.generated.impl.runtime.AbstractGrammarInfoImpl;
import XmlSchema.generated.impl.runtime.UnmarshallingContext;
import XmlSchema.generated.impl.runtime.UnmarshallingEventHandler;

/**
 * <p>
 * Implementation of GrammarInfo.
 */
class GrammarInfoImpl extends AbstractGrammarInfoImpl {

    public Class getDefaultImplementation(Class javaType) {
        Class result = null;
        try {
            // An interface absent from the map passes null to Class.forName, which throws; that
            // and any other failure yield null.
            result = Class.forName((String) ObjectFactory.defaultImplementations.get(javaType.getName()));
        } catch (Exception e) {
            result = null;
        }
        return result;
    }

    public UnmarshallingEventHandler createUnmarshaller(String uri, String localName, UnmarshallingContext context) {
        // == compares references, so a match needs interned strings equal to these literals.
        if ("ReportViewer" == localName && "" == uri) {
            return new ReportViewerRootImpl().createUnmarshaller(context);
        } else {
            return null;
        }
    }

    public Class getRootElement(String uri, String localName) {
        if ("ReportViewer" == localName && "" == uri) {
            return ReportViewerRootImpl.class;
        } else {
            return null;
        }
    }

    public boolean recognize(String uri, String localName) {
        if ("ReportViewer" == localName && "" == uri) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The same namespace and local name pair that recognize accepts.
     */
    public java.lang.String[] getProbePoints() {
        return new java.lang.String[]{
            "", "ReportViewer",};
    }

}
