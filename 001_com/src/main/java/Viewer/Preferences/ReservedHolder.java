/*
 * Declares an empty package-private class with no fields or methods.
 */
package Viewer.Preferences;

class ReservedHolder {

}
