// Stand-in for dcm4che2 (not served by Maven Central): a DICOM application entity, which opens
// associations to others and tells its listeners of those it accepts.
package org.dcm4che2.net;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;

public class NetworkApplicationEntity {

    private String mAETitle;
    private NetworkConnection[] mConnections = new NetworkConnection[0];
    private final List<AssociationListener> mListeners = new CopyOnWriteArrayList<AssociationListener>();

    public String getAETitle() {
        return mAETitle;
    }

    public void setAETitle(String aeTitle) {
        mAETitle = aeTitle;
    }

    public NetworkConnection[] getNetworkConnection() {
        return mConnections;
    }

    public void setNetworkConnection(NetworkConnection... connections) {
        mConnections = connections;
    }

    public void addAssociationListener(AssociationListener listener) {
        mListeners.add(listener);
    }

    /** Opens an association to the remote entity at its first connection. */
    public Association connect(NetworkApplicationEntity remote, Executor executor) throws IOException,
            InterruptedException {
        if (remote.getNetworkConnection().length == 0) {
            throw new IOException("Remote AE '" + remote.getAETitle() + "' has no network connection");
        }
        // The executor is ignored and the remote entity's first connection is used, unlike
        // dcm4che2, which runs the association's reader on the executor and picks a connection
        // compatible with the local one.
        return Association.request(mAETitle, remote.getAETitle(), remote.getNetworkConnection()[0]);
    }

    void fireAccepted(Association association) {
        for (AssociationListener listener : mListeners) {
            listener.associationAccepted(new AssociationAcceptEvent(this, association));
        }
    }

    void fireClosed(Association association) {
        for (AssociationListener listener : mListeners) {
            listener.associationClosed(new AssociationCloseEvent(this, association));
        }
    }

    @Override
    public String toString() {
        return mAETitle;
    }
}
