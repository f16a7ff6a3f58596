/*
 * Declares an empty package-private class with no fields or methods.
 */
package Viewer.Gui.Mainframe;

class PlaceholderHolder {
}
