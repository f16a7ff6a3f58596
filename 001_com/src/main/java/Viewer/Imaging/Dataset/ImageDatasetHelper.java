/*
 * An empty package-private class with no fields or methods.
 */
package Viewer.Imaging.Dataset;

class ImageDatasetHelper
{
}
