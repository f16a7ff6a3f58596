/*
 * Empty package-private class that has no fields, methods or behaviour.
 */
package Viewer.MouseHandler;

class MouseHandlerPlaceholder {
}
