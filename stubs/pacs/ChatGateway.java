// Stand-in for the PACS web server's HTTPS gateway to its chat (XMPP) server, which is not part of this
// repository. The viewer's chat client (ProxySocketFactory through HttpProxyUtilities.createSocket)
// opens a TLS connection to port 443 of the PACS host, sends "CONNECT localhost:<port>" with the header
// "X-Syrobex-Raw-Copy: true", and once answered "200 Connection established" with the same header it
// leaves TLS and speaks XMPP in the clear on the same TCP connection. This gateway does that: a
// self-signed key made with the JDK's keytool at start, the CONNECT read over TLS, then the TCP
// connection copied both ways to the named host and port (an XMPP server there, e.g. Debian's prosody).
// Started by PacsServer.main on <bind address>:443, the port the chat client names.
package pacs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public final class ChatGateway {
    private final ServerSocket mServer;
    private final SSLContext mTls;

    private ChatGateway(ServerSocket server, SSLContext tls) {
        mServer = server;
        mTls = tls;
    }

    public static ChatGateway start(String host, int port) throws Exception {
        char[] pass = "changeit".toCharArray();
        File store = File.createTempFile("chatgateway", ".p12");
        store.delete();
        store.deleteOnExit();
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
            "-alias", "gateway", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650", "-dname", "CN=" + host,
            "-storetype", "PKCS12", "-keystore", store.getPath(), "-storepass", "changeit")
            .redirectErrorStream(true).start();
        keytool.getInputStream().readAllBytes();
        if (keytool.waitFor() != 0) {
            throw new IOException("keytool could not make the gateway's key");
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keys.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, pass);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        ChatGateway gateway = new ChatGateway(new ServerSocket(port, 50, InetAddress.getByName(host)), tls);
        Thread accept = new Thread(gateway::acceptLoop, "chat gateway");
        accept.setDaemon(true);
        accept.start();
        return gateway;
    }

    public int getPort() {
        return mServer.getLocalPort();
    }

    private void acceptLoop() {
        while (true) {
            try {
                Socket client = mServer.accept();
                Thread t = new Thread(() -> tunnel(client), "chat gateway " + client.getPort());
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void tunnel(Socket client) {
        try {
            // TLS only for the CONNECT exchange; the layer is left without closing the TCP connection.
            SSLSocket tls = (SSLSocket) mTls.getSocketFactory().createSocket(client, null, client.getPort(), false);
            tls.setUseClientMode(false);
            tls.startHandshake();
            InputStream in = tls.getInputStream();
            String request = line(in);
            while (!line(in).isEmpty()) {
                // headers: nothing of them is needed
            }
            String[] parts = request.split(" ");
            if (parts.length < 2 || !"CONNECT".equals(parts[0])) {
                reply(tls, "HTTP/1.1 405 Method Not Allowed\r\n\r\n");
                client.close();
                return;
            }
            int colon = parts[1].lastIndexOf(':');
            Socket server = new Socket(parts[1].substring(0, colon), Integer.parseInt(parts[1].substring(colon + 1)));
            reply(tls, "HTTP/1.1 200 Connection established\r\nX-Syrobex-Raw-Copy: true\r\n\r\n");
            Thread up = new Thread(() -> copy(client, server), "chat gateway up");
            up.setDaemon(true);
            up.start();
            copy(server, client);
        } catch (IOException e) {
            System.err.println("chat gateway: " + e);
            try {
                client.close();
            } catch (IOException ignored) {
                // closing anyway
            }
        }
    }

    private static void reply(SSLSocket tls, String text) throws IOException {
        OutputStream out = tls.getOutputStream();
        out.write(text.getBytes(StandardCharsets.US_ASCII));
        out.flush();
    }

    /** One line of the request, read a byte at a time so nothing after it is taken from the stream. */
    private static String line(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1 && b != '\n') {
            if (b != '\r') {
                buf.write(b);
            }
        }
        if (b == -1 && buf.size() == 0) {
            throw new IOException("connection closed before the request ended");
        }
        return buf.toString(StandardCharsets.US_ASCII);
    }

    private static void copy(Socket from, Socket to) {
        try {
            from.getInputStream().transferTo(to.getOutputStream());
        } catch (IOException e) {
            // one side closed
        } finally {
            try {
                from.close();
                to.close();
            } catch (IOException ignored) {
                // closed already
            }
        }
    }
}
