/*
 * Declares a package-private class with no fields or methods.
 */
package Viewer.Imaging.SliceDisplay;

class EmptyMarker {
}
