/*
 * Defines a yes-or-no test on text input, with four shared ready-made tests: accept anything,
 * accept nothing, letters and digits only, and letters, digits and spaces only.
 */
package com.syrobex.lib.guiutilities.text;

import org.apache.commons.lang.StringUtils;

public interface Acceptor {
    Acceptor ACCEPT_ALL = new Acceptor() {
        @Override
        public boolean accept(String input) {
            return true;
        }
    };

    Acceptor ACCEPT_NOTHING = new Acceptor() {
        @Override
        public boolean accept(String input) {
            return false;
        }
    };

    Acceptor ALPHA_NUMERIC = new Acceptor() {
        @Override
        public boolean accept(String input) {
            // The Commons Lang check returns false for null input.
            return StringUtils.isAlphanumeric(input);
        }
    };

    Acceptor ALPHA_NUMERIC_SPACE = new Acceptor() {
        @Override
        public boolean accept(String input) {
            return StringUtils.isAlphanumericSpace(input);
        }
    };

    /**
     * The document filter passes the text being inserted here, and that text may be null.
     */
    boolean accept(String input);
}
