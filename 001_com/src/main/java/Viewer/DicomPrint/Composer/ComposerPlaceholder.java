/*
 * Declares an empty package-private class with no fields or methods.
 */
package Viewer.DicomPrint.Composer;

class ComposerPlaceholder {

}
