package XmlSchema.generated.impl.runtime;

import com.sun.msv.verifier.DocumentDeclaration;

/**
 * A generated class that names its content interface and its schema fragment.
 */
public interface ValidatableObject extends XMLSerializable
{
    Class getPrimaryInterface();

    DocumentDeclaration createRawValidator();
}
