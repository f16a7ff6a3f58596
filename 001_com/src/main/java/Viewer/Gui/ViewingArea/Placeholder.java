/*
 * Empty package-private class with no members, fields or behaviour.
 */
package Viewer.Gui.ViewingArea;

class Placeholder {
}
