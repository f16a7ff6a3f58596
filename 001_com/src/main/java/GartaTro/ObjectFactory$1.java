/*
 * Declares an empty package-private class with no fields or methods.
 */
package GartaTro;

class ObjectFactory$1 {
}
