package MelvaVo;

import java.io.IOException;
import java.net.UnknownHostException;

/**
 * A text message link whose connect and disconnect calls can fail with I/O errors, unlike close.
 */
public interface MessageChannel {

    void connect() throws UnknownHostException, IOException;

    void disconnect() throws IOException;

    void send(String message) throws IOException;

    String receive() throws IOException;

    void close();
}
