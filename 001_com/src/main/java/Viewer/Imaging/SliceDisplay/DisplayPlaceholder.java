/*
 * Empty package-private class with no members or behaviour.
 */
package Viewer.Imaging.SliceDisplay;

class DisplayPlaceholder
{
}
