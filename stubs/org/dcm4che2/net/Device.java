// Stand-in for dcm4che2 (not served by Maven Central): a device whose application entities accept
// associations on its network connections.
package org.dcm4che2.net;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;

public class Device {

    private final String mDeviceName;
    private NetworkConnection[] mConnections = new NetworkConnection[0];
    private NetworkApplicationEntity[] mEntities = new NetworkApplicationEntity[0];
    private final List<ServerSocket> mServers = new CopyOnWriteArrayList<ServerSocket>();

    public Device(String deviceName) {
        mDeviceName = deviceName;
    }

    public String getDeviceName() {
        return mDeviceName;
    }

    public NetworkConnection[] getNetworkConnection() {
        return mConnections;
    }

    public void setNetworkConnection(NetworkConnection... connections) {
        mConnections = connections;
    }

    public void setNetworkApplicationEntity(NetworkApplicationEntity... entities) {
        mEntities = entities;
    }

    /** Listens on every connection; each association is served on a thread of the executor. */
    public void startListening(final Executor executor) throws IOException {
        for (NetworkConnection connection : mConnections) {
            final ServerSocket server = new ServerSocket();
            server.bind(new InetSocketAddress(connection.getHostname(), connection.getPort()));
            connection.setPort(server.getLocalPort());
            mServers.add(server);
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    while (!server.isClosed()) {
                        try {
                            final Socket socket = server.accept();
                            executor.execute(new Runnable() {
                                @Override
                                public void run() {
                                    serve(socket);
                                }
                            });
                        } catch (IOException e) {
                            // the server socket was closed by stopListening
                        }
                    }
                }
            });
        }
    }

    public void stopListening() {
        for (ServerSocket server : mServers) {
            try {
                server.close();
            } catch (IOException e) {
                // already closed
            }
        }
        mServers.clear();
    }

    private void serve(Socket socket) {
        Association association;
        try {
            association = Association.accept(socket);
        } catch (IOException e) {
            return;
        }
        // An unknown called AE title is answered by aborting an association that has already been
        // accepted, unlike dcm4che2, which rejects the request with the reason that the called AE
        // title is not recognized.
        NetworkApplicationEntity entity = find(association.getCalledAETitle());
        if (entity == null) {
            association.abort();
            return;
        }
        entity.fireAccepted(association);
        try {
            association.serve();
        } catch (IOException e) {
            // the peer went away; the association is closed
        } finally {
            entity.fireClosed(association);
        }
    }

    private NetworkApplicationEntity find(String aeTitle) {
        for (NetworkApplicationEntity entity : mEntities) {
            if (aeTitle.equals(entity.getAETitle())) {
                return entity;
            }
        }
        return null;
    }
}
