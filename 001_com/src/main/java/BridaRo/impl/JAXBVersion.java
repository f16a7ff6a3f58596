package BridaRo.impl;

/**
 * Marks the JAXB version the BridaRo classes are written for; each class names it in its version field.
 */
public class JAXBVersion {
}
