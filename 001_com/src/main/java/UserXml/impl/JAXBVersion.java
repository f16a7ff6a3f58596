package UserXml.impl;

/**
 * Marks the JAXB version the UserXml classes are written for; each class names it in its version field.
 */
public class JAXBVersion {
}
