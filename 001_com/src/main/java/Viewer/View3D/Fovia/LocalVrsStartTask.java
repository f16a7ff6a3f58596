/*
 * Runnable that passes one listener's local-VRS choice to LocalVrsAppLauncher.startLocalVrs on a
 * pool thread.
 */
package Viewer.View3D.Fovia;

final class LocalVrsStartTask implements Runnable {

    final boolean useLocalVrs;

    LocalVrsStartTask(final boolean localVrs) {
        this.useLocalVrs = localVrs;
    }

    @Override
    public void run() {
        LocalVrsAppLauncher.startLocalVrs(useLocalVrs);
    }

}
