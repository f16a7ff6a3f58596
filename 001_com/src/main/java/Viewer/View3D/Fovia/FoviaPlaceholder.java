/*
 * Empty package-private class that declares no fields or methods.
 */
package Viewer.View3D.Fovia;

class FoviaPlaceholder {
}
