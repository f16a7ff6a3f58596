/*
 * An empty task that flush passes to execute as a non-read-only task.
 */
package Viewer.Imaging.Dataset;

class NoOpTask implements Runnable {
    final VolumeImageBuffer buffer;

    NoOpTask(VolumeImageBuffer volumeImageBuffer) {
        this.buffer = volumeImageBuffer;
    }

    @Override
    public void run() {
        // no op
    }
}
