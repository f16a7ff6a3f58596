/*
 * Declares an empty package-private class with no members.
 */
package Viewer.Imaging.SliceDisplay;

class EmptyHolder {
}
