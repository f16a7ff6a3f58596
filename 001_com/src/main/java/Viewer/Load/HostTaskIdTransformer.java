/*
 * Maps a scheduled HostVerificationTask to its id, the host key, so WaveletProxyManager can list
 * pending verifications.
 */
package Viewer.Load;

import org.apache.commons.collections.Transformer;

class HostTaskIdTransformer implements Transformer {
    final WaveletProxyManager manager;

    HostTaskIdTransformer(WaveletProxyManager manager) {
        this.manager = manager;
    }

    @Override
    public Object transform(Object input) {
        HostVerificationTask task = (HostVerificationTask)input;
        return task.getId();
    }
}
