/*
 * Declares an empty package-private class with no members.
 */
package Viewer.Util;

class PlaceholderType {

}
