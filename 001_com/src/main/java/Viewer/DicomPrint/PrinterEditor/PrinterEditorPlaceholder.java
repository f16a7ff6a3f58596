/*
 * Empty package-private class with no fields, methods or behaviour.
 */
package Viewer.DicomPrint.PrinterEditor;

class PrinterEditorPlaceholder {}
