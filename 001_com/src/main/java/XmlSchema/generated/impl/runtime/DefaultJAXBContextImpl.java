/*
 * JAXB context bound to one generated package. It holds that package's grammar info and hands out
 * a MarshallerImpl and an UnmarshallerImpl that reads with the same grammar info. createContext
 * loads the package's ObjectFactory reflectively, so that class must extend this one and have a
 * public no-argument constructor; any failure becomes a JAXBException naming the path. Validation
 * is not offered, and properties sit in a plain map that gives no meaning to any name.
 */
package XmlSchema.generated.impl.runtime;

import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.PropertyException;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.Validator;

/**
 * The JAXB context of one generated package; each package's ObjectFactory extends it. A package's
 * jaxb.properties names this class, so that JAXBContext.newInstance comes to createContext.
 */
public class DefaultJAXBContextImpl extends JAXBContext
{
    private final AbstractGrammarInfoImpl mGrammarInfo;
    private final Map<String, Object> mProperties = new HashMap<String, Object>();

    public DefaultJAXBContextImpl(AbstractGrammarInfoImpl grammarInfo)
    {
        mGrammarInfo = grammarInfo;
    }

    /** @param contextPath the one generated package to read and write */
    public static JAXBContext createContext(String contextPath, ClassLoader classLoader) throws JAXBException
    {
        try {
            // Example: the path "QuameNia" loads QuameNia.ObjectFactory through the given loader;
            // the whole path is used as one package name.
            return (JAXBContext) Class.forName(contextPath + ".ObjectFactory", true, classLoader).newInstance();
        } catch (Exception e) {
            throw new JAXBException("No generated package " + contextPath, e);
        }
    }

    public AbstractGrammarInfoImpl getGrammarInfo()
    {
        return mGrammarInfo;
    }

    public Unmarshaller createUnmarshaller() throws JAXBException
    {
        return new UnmarshallerImpl(mGrammarInfo);
    }

    public Marshaller createMarshaller() throws JAXBException
    {
        return new MarshallerImpl();
    }

    public Validator createValidator() throws JAXBException
    {
        throw new JAXBException("Validation against the schema is not available");
    }

    /** Creates the implementation of a content interface of this package. */
    public Object newInstance(Class javaContentInterface) throws JAXBException
    {
        // A null here means the grammar info does not know the class as a content interface of
        // this package.
        Class implClass = mGrammarInfo.getDefaultImplementation(javaContentInterface);
        if (implClass == null) {
            throw new JAXBException(javaContentInterface.getName() + " is not a content interface of this package");
        }
        try {
            return implClass.newInstance();
        } catch (Exception e) {
            throw new JAXBException(e);
        }
    }

    public Object getProperty(String name) throws PropertyException
    {
        // containsKey rather than a null check, so a property set to null reads back as null,
        // while one never set raises PropertyException.
        if (!mProperties.containsKey(name)) {
            throw new PropertyException(name, (String) null);
        }
        return mProperties.get(name);
    }

    public void setProperty(String name, Object value) throws PropertyException
    {
        mProperties.put(name, value);
    }
}
