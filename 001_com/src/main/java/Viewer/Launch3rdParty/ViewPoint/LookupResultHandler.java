/*
 * Receives the Boolean result of a background study lookup and passes it to the owning viewer's
 * updateEnabled.
 */
package Viewer.Launch3rdParty.ViewPoint;

import com.syrobex.tools.lib.concurrent.CallAdapter;

class LookupResultHandler extends CallAdapter {

    final ViewPointViewer viewer;

    LookupResultHandler(ViewPointViewer viewer) {
        this.viewer = viewer;
    }

    @Override
    public void handleSuccess(Object result) {
        // The cast relies on the callable returning a Boolean, as StudyLookupTask.call does; any
        // other type throws ClassCastException.
        boolean found = ((Boolean) result).booleanValue();
        viewer.updateEnabled(found);
    }
}
