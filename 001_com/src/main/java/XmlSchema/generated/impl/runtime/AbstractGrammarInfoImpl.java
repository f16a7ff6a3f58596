package XmlSchema.generated.impl.runtime;

/**
 * What a generated package tells its context: the root elements it reads and the class that
 * implements each content interface.
 */
public abstract class AbstractGrammarInfoImpl
{
    public abstract Class getDefaultImplementation(Class javaContentInterface);

    /** @return the handler for a root element, or null if it is not one of this package's */
    public abstract UnmarshallingEventHandler createUnmarshaller(String uri, String local, UnmarshallingContext context);

    public abstract Class getRootElement(String uri, String local);

    public abstract boolean recognize(String uri, String local);

    /** Namespace URI and local name of each root element, in pairs. */
    public abstract String[] getProbePoints();
}
