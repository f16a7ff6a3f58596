/*
 * Empty package-private class with no members or behaviour.
 */
package Viewer.View3D.Fovia;

class FoviaEmpty {
}
