/*
 * Runnable whose run calls show on the login window view it was created with.
 */
package com.syrobex.viewer.launcher;

final class TaskRunnable implements Runnable {
    final LoginWindowView task;

    TaskRunnable(LoginWindowView task) {
        super();
        this.task = task;
    }

    @Override
    public void run() {
        task.show();
    }
}
