package QuameNia.impl;

/**
 * Marks the JAXB version the QuameNia classes are written for; each class names it in its version field.
 */
public class JAXBVersion {
}
