package LanriRio;

import java.io.Closeable;
import java.io.IOException;

/**
 * Stream helpers.
 */
public final class IOUtils
{
    private IOUtils()
    {
    }

    /**
     * Closes the stream, ignoring null and any exception from closing.
     */
    public static void closeQuietly(Closeable closeable)
    {
        if (closeable == null)
        {
            return;
        }
        try
        {
            closeable.close();
        }
        catch (IOException e)
        {
            // closing quietly
        }
    }
}
