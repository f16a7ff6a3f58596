// Stand-in for the PACS's image server (the "wavelet"/j2c server): listens on the control file's
// waveletServerPort and serves each connection with an ImageServerAssociation, which speaks the
// j2c protocol through the product's own com.syrobex.lib.j2cprotocol message classes and streams
// the series of a StudyIndex (XML series header, DICOM headers, lossless JPEG 2000 codestreams).
package pacs;

import java.io.Closeable;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Paths;
import java.util.function.BiPredicate;

public final class ImageServer implements Closeable {

    /** Tells whether a user name and session key sent in a connect request are valid; null accepts any. */
    private static volatile BiPredicate<String, String> sSessionCheck;

    private final ServerSocket mServerSocket;
    private final StudyIndex mIndex;

    private ImageServer(ServerSocket serverSocket, StudyIndex index) {
        mServerSocket = serverSocket;
        mIndex = index;
    }

    /**
     * The hook through which the HTTP side hands on the sessions it issued. A client that sends no
     * session key is always let in.
     */
    public static void setSessionCheck(BiPredicate<String, String> sessionCheck) {
        sSessionCheck = sessionCheck;
    }

    static boolean isValidSession(String username, String sessionId) {
        BiPredicate<String, String> check = sSessionCheck;
        return check == null || sessionId == null || sessionId.isEmpty() || check.test(username, sessionId);
    }

    /** Starts serving the index on the port of the given address (0: any free port). */
    public static ImageServer start(String host, int port, StudyIndex index) throws IOException {
        final ImageServer server = new ImageServer(new ServerSocket(port, 50, InetAddress.getByName(host)), index);
        Thread acceptor = new Thread(server::acceptLoop, "ImageServer-" + server.getPort());
        acceptor.setDaemon(true);
        acceptor.start();
        return server;
    }

    public int getPort() {
        return mServerSocket.getLocalPort();
    }

    private void acceptLoop() {
        while (!mServerSocket.isClosed()) {
            final Socket socket;
            try {
                socket = mServerSocket.accept();
            } catch (IOException e) {
                if (!mServerSocket.isClosed()) {
                    System.err.println("ImageServer: accept failed: " + e);
                }
                return;
            }
            Thread worker = new Thread(() -> serve(socket), "ImageServer-" + socket.getRemoteSocketAddress());
            worker.setDaemon(true);
            worker.start();
        }
    }

    private void serve(Socket socket) {
        try {
            ImageServerAssociation association = new ImageServerAssociation(socket.getInputStream(),
                    socket.getOutputStream(), mIndex);
            try {
                association.serviceAssociation();
            } finally {
                association.close();
            }
        } catch (Exception e) {
            System.err.println("ImageServer: connection ended: " + e);
        } finally {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    @Override
    public void close() throws IOException {
        mServerSocket.close();
    }

    /** Usage: ImageServer folder [port]; serves the DICOM files under the folder (default port 5020). */
    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("Usage: pacs.ImageServer <folder> [port]");
            System.exit(2);
        }
        StudyIndex index = StudyIndex.load(Paths.get(args[0]));
        ImageServer server = start("127.0.0.1", args.length > 1 ? Integer.parseInt(args[1]) : 5020, index);
        System.out.println("ImageServer: " + index.studies().size() + " studies on port " + server.getPort());
        try {
            Thread.currentThread().join();
        } catch (InterruptedException e) {
            server.close();
        }
    }
}
