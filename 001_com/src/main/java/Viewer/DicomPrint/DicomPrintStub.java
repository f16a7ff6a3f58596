/*
 * Empty package-private class with no members or behavior.
 */
package Viewer.DicomPrint;

class DicomPrintStub {

}
