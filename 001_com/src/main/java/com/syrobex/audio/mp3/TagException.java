/*
 * Checked exception for tag-writing failures, optionally carrying an underlying cause such as a
 * library error.
 */
package com.syrobex.audio.mp3;

public class TagException extends Exception {

    public TagException( String message, Exception exception ) {
        super( message, exception );
    }

    public TagException( String message ) {
        super( message );
    }

}
