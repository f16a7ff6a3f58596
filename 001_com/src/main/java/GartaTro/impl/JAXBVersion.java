package GartaTro.impl;

/**
 * Marks the JAXB version the GartaTro classes are written for; each class names it in its version field.
 */
public class JAXBVersion {
}
