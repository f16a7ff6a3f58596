/*
 * Replacement for the jid3 MP3 tag library (not served): a tag could not be read or written.
 */
package org.blinkenlights.jid3;

public class ID3Exception extends Exception {
    public ID3Exception(String message) {
        super(message);
    }

    public ID3Exception(String message, Throwable cause) {
        super(message, cause);
    }
}
