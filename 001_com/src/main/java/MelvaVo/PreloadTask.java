/*
 * Executor job queued by CineController for one image buffer. It calls onAllocated, then flushes
 * the buffer only when its statistics report a total above zero.
 */
package MelvaVo;

import Viewer.Imaging.Dataset.VolumeImageBuffer;

final class PreloadTask implements Runnable
{
    final VolumeImageBuffer dataset;
    
    PreloadTask(final VolumeImageBuffer dataset) {
        super();
        this.dataset = dataset;
    }
    
    @Override
    public void run() {
        this.dataset.onAllocated();
        if (this.dataset.getStatistics().getTotal() > 0.0) {
            this.dataset.flush();
        }
    }
}
