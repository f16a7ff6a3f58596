/*
 * Checked exception signalling that a search path could not be parsed into a SearchSpec.
 */
package Viewer.Util;

class InvalidSearchSpecException extends Exception {

    public InvalidSearchSpecException(String message) {
        super(message);
    }
}
