/*
 * Empty package-private class with no members or behavior.
 */
package Viewer.KeyImage;

class KeyImageStub
{
}
