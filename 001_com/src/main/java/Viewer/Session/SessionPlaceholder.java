/*
 * Empty package-private class with no fields or methods.
 */
package Viewer.Session;

class SessionPlaceholder {


}
