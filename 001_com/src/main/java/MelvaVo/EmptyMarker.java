/*
 * Declares an empty class with no fields or methods.
 */
package MelvaVo;

class EmptyMarker {
}
