package com.syrobex.viewer.launcher;

import java.util.concurrent.Callable;

/**
 * Raw Callable so it can run off the event thread; the result is an error text, blank if valid.
 */
class UrlValidationCallable implements Callable {
    final BookmarkDialog dialog;

    UrlValidationCallable(BookmarkDialog dialog) {
        super();
        this.dialog = dialog;
    }

    public String validateUrl() throws Exception {
        // Reads the field when the task runs, not when it is created.
        return dialog.validate(dialog.urlField.getText());
    }

    @Override
    public Object call() throws Exception {
        return validateUrl();
    }
}
