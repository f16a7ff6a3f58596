/*
 * Adapts the login window to the StatusDisplay interface. setProgress marks the window busy and
 * sizes its progress bar, each setMessage advances the bar one step with new text, and show clears
 * the busy state and resets progress. Errors, disposal and the parent component are delegated to
 * the window.
 */
package com.syrobex.viewer.launcher;

import java.awt.Component;

class LoginProgressListener implements StatusDisplay {
    final AbstractLoginWindow dialog;

    LoginProgressListener(AbstractLoginWindow dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public void setProgress(int steps) {
        dialog.setBusy(true);
        dialog.progressBar.setMaximum(steps);
        dialog.progressBar.setVisible(true);
    }

    @Override
    public void setMessage(String s) {
        try {
            int val = dialog.progressBar.getValue();
            // The bar counts messages: after setProgress(3), three messages starting from 0 bring
            // the bar to 3 of 3.
            dialog.progressBar.setValue(++val);
            dialog.progressBar.setString(s);
            Thread.yield();
        } catch (Exception e) {
            // ignore
        }
    }

    @Override
    public void show() {
        dialog.setBusy(false);
        dialog.resetProgress();
    }

    @Override
    public void showMessageWithTitle(String title, String message) {
        dialog.showError(title, message);
    }

    @Override
    public void dispose() {
        dialog.close();
    }

    @Override
    public Component getComponent() {
        return dialog.frame;
    }

}
