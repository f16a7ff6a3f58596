/*
 * Worker wrapper that runs a launch task and returns null, doing nothing on cancel or success. On
 * an exception it shows a failure message for the named launch in the viewer frame, then reports
 * the failure with the session, name and exception.
 */
package MelvaVo;

import GuiUtilities.Worker.Worker;

final class LaunchWorker implements Worker {
    final AbstractLaunchTask task;
    final Viewer.Gui.Mainframe.ViewingFrame viewer;
    final String name;

    LaunchWorker(AbstractLaunchTask task, Viewer.Gui.Mainframe.ViewingFrame viewer, String name) {
        this.task = task;
        this.viewer = viewer;
        this.name = name;
    }

    public Object call() throws Exception {
        task.run();
        return null;
    }

    public void handleCancel() {
    }

    public void handleSuccess(Object result) {
    }

    public void handleException(Exception e) {
        LaunchHandler.showMessageLater(viewer, LaunchHandler.failureMessage(name));
        LaunchHandler.reportFailure(viewer.getSession(), name, e);
    }
}
