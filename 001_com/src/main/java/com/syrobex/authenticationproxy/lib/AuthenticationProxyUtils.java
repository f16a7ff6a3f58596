package com.syrobex.authenticationproxy.lib;

import java.nio.charset.Charset;
import java.util.Base64;

/**
 * Builds the HTTP basic authorization values an authentication proxy finds in and writes to the
 * requests it forwards.
 */
public class AuthenticationProxyUtils {

    private static final Charset ASCII = Charset.forName("US-ASCII");

    /**
     * The value of an HTTP basic Authorization header: "Basic " and the base 64 of
     * "username:password".
     */
    public static String encodeAuthorizationValue(String username, String password) {
        return "Basic " + Base64.getEncoder().encodeToString((username + ":" + password).getBytes(Charset.forName("UTF-8")));
    }

    /**
     * The bytes of the text as sent on the wire; characters outside ASCII become '?'.
     */
    public static byte[] extractAsciiBytes(String text) {
        return text.getBytes(ASCII);
    }
}
