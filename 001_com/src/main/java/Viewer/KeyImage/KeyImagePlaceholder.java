/*
 * An empty package-private class with no fields or methods.
 */
package Viewer.KeyImage;

class KeyImagePlaceholder
{
}
