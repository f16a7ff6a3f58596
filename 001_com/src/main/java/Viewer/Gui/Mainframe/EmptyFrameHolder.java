/*
 * Empty package-private class that declares no fields or methods.
 */
package Viewer.Gui.Mainframe;

class EmptyFrameHolder {
}
