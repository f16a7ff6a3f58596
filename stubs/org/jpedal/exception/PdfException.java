// Stand-in for JPedal (no served jar holds it): a PDF could not be read or rendered.
package org.jpedal.exception;

public class PdfException extends Exception {

    private static final long serialVersionUID = 1L;

    public PdfException(String message) {
        super(message);
    }

    public PdfException(String message, Throwable cause) {
        super(message, cause);
    }
}
