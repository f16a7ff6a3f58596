/*
 * Connect, disconnect and close do nothing and receive always returns null, so the channel only
 * writes. send encodes the message with the platform default charset and wraps any failure,
 * checked or unchecked, in IOException.
 */
package MelvaVo;

import java.io.IOException;
import java.net.UnknownHostException;

/**
 * This MessageChannel writes the contents of each send to the associated file.
 */
class FileWriterSink implements MessageChannel
{
    final FileWriterExportFeature feature;

    FileWriterSink( FileWriterExportFeature feature)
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
            // writeBytes replaces the whole file each time, so only the last message sent remains.
            FileWriterExportFeature.writeBytes( feature.file, message.getBytes());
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
