// Stand-in for the PACS's wavelet proxy: the service on the server's host through which the viewer's
// ProxyClient makes its first j2c connections to an image server it has not yet verified directly
// (WaveletProxyManager records a new host as proxied until its ping succeeds). It reads the client's
// proxy request (the product's ProxyRequestMessage: client id, destination host and port), connects to
// that destination, answers with a ProxyReplyMessage (status 1 when connected, 0 and the error when
// not) and then relays the bytes both ways until either side closes.
package pacs;

import com.syrobex.lib.j2cprotocol.ProxyReplyMessage;
import com.syrobex.lib.j2cprotocol.ProxyRequestMessage;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public final class WaveletProxy implements Closeable {

    /** The wavelet proxy port the viewer uses when `-proxy:` names none (DefaultInitialisationParameters). */
    public static final int DEFAULT_PORT = 5022;

    private final ServerSocket mServerSocket;

    private WaveletProxy(ServerSocket serverSocket) {
        mServerSocket = serverSocket;
    }

    /** Starts the proxy on the port of the given address (0: any free port). */
    public static WaveletProxy start(String host, int port) throws IOException {
        WaveletProxy proxy = new WaveletProxy(new ServerSocket(port, 50, InetAddress.getByName(host)));
        Thread acceptor = new Thread(proxy::acceptLoop, "WaveletProxy-" + proxy.getPort());
        acceptor.setDaemon(true);
        acceptor.start();
        return proxy;
    }

    public int getPort() {
        return mServerSocket.getLocalPort();
    }

    private void acceptLoop() {
        while (!mServerSocket.isClosed()) {
            final Socket client;
            try {
                client = mServerSocket.accept();
            } catch (IOException e) {
                if (!mServerSocket.isClosed()) {
                    System.err.println("WaveletProxy: accept failed: " + e);
                }
                return;
            }
            Thread worker = new Thread(() -> serve(client), "WaveletProxy-" + client.getRemoteSocketAddress());
            worker.setDaemon(true);
            worker.start();
        }
    }

    private void serve(Socket client) {
        try (Socket clientSocket = client) {
            DataInputStream in = new DataInputStream(clientSocket.getInputStream());
            DataOutputStream out = new DataOutputStream(clientSocket.getOutputStream());
            ProxyRequestMessage request = new ProxyRequestMessage();
            int code = in.readUnsignedShort();
            if (code != request.getCode()) {
                reply(out, 0, "Expected a proxy request (code " + request.getCode() + "), got " + code);
                return;
            }
            request.read(in);
            Socket server;
            try {
                server = new Socket(request.getServerHost(), request.getServerPort());
            } catch (IOException e) {
                reply(out, 0, "Cannot connect to " + request.getServerHost() + ":" + request.getServerPort() + ": " + e);
                return;
            }
            try (Socket serverSocket = server) {
                reply(out, 1, "Connected to " + request.getServerHost() + ":" + request.getServerPort());
                Thread back = new Thread(() -> relay(serverSocket, clientSocket), "WaveletProxy-reply-" + request.getServerPort());
                back.setDaemon(true);
                back.start();
                relay(clientSocket, serverSocket);
                back.join();
            }
        } catch (Exception e) {
            System.err.println("WaveletProxy: connection ended: " + e);
        }
    }

    private static void reply(DataOutputStream out, int status, String description) throws Exception {
        ProxyReplyMessage reply = new ProxyReplyMessage(status, description);
        out.writeShort(reply.getCode());
        reply.write(out);
        out.flush();
    }

    /** Copies what one side sends to the other; at its end the other side is told no more comes. */
    private static void relay(Socket from, Socket to) {
        byte[] buffer = new byte[65536];
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            for (int count; (count = in.read(buffer)) >= 0;) {
                out.write(buffer, 0, count);
                out.flush();
            }
        } catch (IOException e) {
            // One side closed or reset the connection: the relay ends.
        }
        try {
            to.shutdownOutput();
        } catch (IOException ignored) {
        }
    }

    @Override
    public void close() throws IOException {
        mServerSocket.close();
    }
}
