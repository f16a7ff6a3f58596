package QuameNia;

import QuameNia.impl.JAXBVersion;
import QuameNia.impl.XmlGridLayoutTypeImpl;
import QuameNia.impl.XmlLayoutProtocolImpl;
import QuameNia.impl.XmlLayoutProtocolTypeImpl;
import QuameNia.impl.XmlSeriesGridEntryTypeImpl;
import QuameNia.impl.XmlSeriesViewDescriptionTypeImpl;
import QuameNia.impl.XmlWindowLevelPresetTypeImpl;
import QuameNia.impl.XmlWindowLevelTypeImpl;

import XmlSchema.generated.impl.runtime.AbstractGrammarInfoImpl;
import XmlSchema.generated.impl.runtime.DefaultJAXBContextImpl;
import XmlSchema.generated.impl.runtime.UnmarshallingContext;
import XmlSchema.generated.impl.runtime.UnmarshallingEventHandler;

import java.util.HashMap;

import javax.xml.bind.JAXBException;
import javax.xml.bind.PropertyException;

/**
 * This object contains factory methods for each 
 * Java content interface and Java element interface
 * generated in the QuameNia package. 
 * <p>An ObjectFactory allows you to programatically 
 * construct new instances of the Java representation 
 * for XML content. The Java representation of XML 
 * content can consist of schema derived interfaces
 * and classes representing the binding of schema
 * type definitions, element declarations and model
 * groups.  Factory methods for each of these are
 * provided in this class.
 * 
 */
public class ObjectFactory extends DefaultJAXBContextImpl {

    /**
     * Maps each content interface name to the class name of its default implementation, looked up
     * by getDefaultImplementation.
     */
    static HashMap defaultImplementations = new HashMap();

    static {
        defaultImplementations.put("QuameNia.XmlLayoutProtocol", "QuameNia.impl.XmlLayoutProtocolImpl");
        defaultImplementations.put("QuameNia.XmlWindowLevelPresetType", "QuameNia.impl.XmlWindowLevelPresetTypeImpl");
        defaultImplementations.put("QuameNia.XmlWindowLevelType", "QuameNia.impl.XmlWindowLevelTypeImpl");
        defaultImplementations.put("QuameNia.XmlSeriesGridEntryType", "QuameNia.impl.XmlSeriesGridEntryTypeImpl");
        defaultImplementations.put("QuameNia.XmlSeriesViewDescriptionType", "QuameNia.impl.XmlSeriesViewDescriptionTypeImpl");
        defaultImplementations.put("QuameNia.XmlLayoutProtocolType", "QuameNia.impl.XmlLayoutProtocolTypeImpl");
        defaultImplementations.put("QuameNia.XmlGridLayoutType", "QuameNia.impl.XmlGridLayoutTypeImpl");
    }

    public static final Class version = (JAXBVersion.class);

    public ObjectFactory() {
        // The grammar info tells the context which root element this package can unmarshal.
        super(new GrammarInfoImpl());
    }

    public Object newInstance(Class javaContentInterface)
        throws JAXBException {
        return super.newInstance(javaContentInterface);
    }

    public Object getProperty(String name)
        throws PropertyException {
        return super.getProperty(name);
    }

    public void setProperty(String name, Object value)
        throws PropertyException {
        super.setProperty(name, value);
    }

    /**
     * Create a new instance of the generated interface class.
     * 
     */
    public XmlLayoutProtocol createXmlLayoutProtocol()
        throws JAXBException {
        return new XmlLayoutProtocolImpl();
    }

    /**
     * Create a new instance of the generated interface class.
     * 
     */
    public XmlWindowLevelPresetType createXmlWindowLevelPresetType()
        throws JAXBException {
        return new XmlWindowLevelPresetTypeImpl();
    }

    /**
     * Create a new instance of the generated interface class.
     * 
     */
    public XmlWindowLevelType createXmlWindowLevelType()
        throws JAXBException {
        return new XmlWindowLevelTypeImpl();
    }

    /**
     * Create a new instance of the generated interface class.
     * 
     */
    public XmlSeriesGridEntryType createXmlSeriesGridEntryType()
        throws JAXBException {
        return new XmlSeriesGridEntryTypeImpl();
    }

    /**
     * Create a new instance of the generated interface class.
     * 
     */
    public XmlSeriesViewDescriptionType createXmlSeriesViewDescriptionType()
        throws JAXBException {
        return new XmlSeriesViewDescriptionTypeImpl();
    }

    /**
     * Create a new instance of the generated interface class.
     * 
     */
    public XmlLayoutProtocolType createXmlLayoutProtocolType()
        throws JAXBException {
        return new XmlLayoutProtocolTypeImpl();
    }

    /**
     * Create a new instance of the generated interface class.
     * 
     */
    public XmlGridLayoutType createXmlGridLayoutType()
        throws JAXBException {
        return new XmlGridLayoutTypeImpl();
    }

    static class GrammarInfoImpl
        extends AbstractGrammarInfoImpl {

        public GrammarInfoImpl() {
        }

        /**
         * Returns a Class that implements the given interface.
         * 
         */
        public Class getDefaultImplementation(Class contentInterface) {
            Class defaultImplementation = null;
            try {
                // An interface not in the map gives a null name, so Class.forName throws and the
                // method returns null instead.
                defaultImplementation = Class.forName(((String)defaultImplementations.get(contentInterface.getName())));
            } catch (Exception e) {
                defaultImplementation = null;
            }
            return defaultImplementation;
        }

        public UnmarshallingEventHandler createUnmarshaller(String uri, String localName, UnmarshallingContext parent) {
            // The == comparisons rely on the names being interned strings; only the element
            // LayoutProtocol with an empty namespace is recognised.
            if (("LayoutProtocol" == localName)&&("" == uri)) {
                return new XmlLayoutProtocolImpl().createUnmarshaller(parent);
            } else {
                return null;
            }
        }

        /**
         * Any other element is not a root of this grammar, so null is returned.
         */
        public Class getRootElement(String uri, String local) {
            if (("LayoutProtocol" == local)&&("" == uri)) {
                return QuameNia.impl.XmlLayoutProtocolImpl.class;
            } else {
                return null;
            }
        }

        public boolean recognize(String uri, String local) {
            if (("LayoutProtocol" == local)&&("" == uri)) {
                return true;
            } else {
                return false;
            }
        }

        public String[] getProbePoints() {
            // The probe points list the namespace and local name of the single root element as a
            // pair.
            return new String[] {
                "",
                "LayoutProtocol"
            };
        }

    }

}
