/*
 * Package-private class with no fields or methods.
 */
package Viewer.Imaging.Annotation.SpineLabeling;

class SpineLabelingConstants
{
}
