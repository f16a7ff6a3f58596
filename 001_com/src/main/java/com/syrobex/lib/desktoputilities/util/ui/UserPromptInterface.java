package com.syrobex.lib.desktoputilities.util.ui;

import com.syrobex.lib.guiutilities.progress.ProgressDialogInterface;

/**
 * Messages, questions and progress dialogs for code that must not depend on a window of its own.
 */
public interface UserPromptInterface {

    void showErrorDialog(String title, String message);

    /**
     * Shows message with the cause of the error.
     */
    void showErrorDialog(String message, Throwable cause);

    void showWarningDialog(String title, String message);

    /**
     * @return the index of the chosen option, or -1 when the dialog was closed
     */
    int showQuestionDialog(String title, String message, String[] options);

    /**
     * A dialog that runs a callable and appears only when it takes longer than delayMs.
     */
    ProgressDialogInterface buildProgressDialog(String title, String message, long delayMs, boolean cancellable);
}
