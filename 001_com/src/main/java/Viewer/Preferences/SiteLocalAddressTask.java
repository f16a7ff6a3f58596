/*
 * Callable that runs DicomPreferencePane.getLocalSiteAddress; a SocketException propagates to the
 * callback's handleException.
 */
package Viewer.Preferences;

import java.util.concurrent.Callable;

class SiteLocalAddressTask implements Callable {

    final DicomPreferencePane pane;

    SiteLocalAddressTask(DicomPreferencePane pane) {
        this.pane = pane;
    }

    @Override
    public Object call() throws Exception {
        return DicomPreferencePane.getLocalSiteAddress();
    }
}
