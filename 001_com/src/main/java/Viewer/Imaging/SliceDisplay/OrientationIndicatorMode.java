/*
 * Sets when Overlay draws the orientation letters: never, only on paints that show the header, or
 * on every paint.
 */
package Viewer.Imaging.SliceDisplay;

enum OrientationIndicatorMode
{
   OFF, WITH_DICOM_HEADER, ALWAYS
}
