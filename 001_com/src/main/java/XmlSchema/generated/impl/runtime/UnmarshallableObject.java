package XmlSchema.generated.impl.runtime;

/**
 * A generated class that can be read from XML.
 */
public interface UnmarshallableObject
{
    UnmarshallingEventHandler createUnmarshaller(UnmarshallingContext context);
}
