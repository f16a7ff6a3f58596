package com.syrobex.viewer.launcher;

import javax.swing.JButton;

/**
 * One input mode of the login form: it validates the input and builds the login request.
 */
public interface LoginState {
    void reset();

    void setControlsEnabled(boolean enabled);

    /**
     * @return an error message if the user input is invalid, an empty string if it is valid.
     */
    String validate();

    /**
     * Call only after validate() has returned an empty string.
     */
    Bookmark createBookmark();

    JButton getDefaultButton();
}
