/*
 * Channel that only writes: connect, disconnect and close do nothing and receive returns null.
 * send passes the feature's file and the message bytes, encoded with the platform default charset,
 * to MessageWriter.writeMessage and wraps any exception in IOException.
 */
package MelvaVo;

import com.syrobex.tools.lib.file.MessageWriter;

import java.io.IOException;
import java.net.UnknownHostException;

class MessageWriterSink implements MessageChannel
{
    final MessageFileExportFeature feature;

    MessageWriterSink( MessageFileExportFeature feature)
    {
        this.feature = feature;
    }

    @Override
    public void connect() throws UnknownHostException, IOException
    {
        // Nothing
    }

    @Override
    public void disconnect() throws IOException
    {
        // Nothing
    }

    @Override
    public void send( String message) throws IOException
    {
        try
        {
            MessageWriter.writeMessage( feature.file, message.getBytes());
        }
        catch ( Exception e)
        {
            throw new IOException( e);
        }
    }

    @Override
    public String receive() throws IOException
    {
        return null;
    }

    @Override
    public void close()
    {
        // Noop
    }
}
