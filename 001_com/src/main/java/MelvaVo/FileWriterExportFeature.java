/*
 * Message sender whose channel writes each outgoing message to one fixed file. openConnection
 * returns a FileWriterSink bound to this feature, and that sink calls writeBytes with the file
 * held here.
 */
package MelvaVo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.UnknownHostException;

public class FileWriterExportFeature extends AbstractMessageSender
{
    final File file;

    public FileWriterExportFeature( String name, IntegrationSettings settings, AccessionMapper accessionMapper,
            PatientIdMapper patientIdMapper, File file)
    {
        super( name, settings, accessionMapper, patientIdMapper);
        this.file = file;
    }

    @Override
    protected MessageChannel openConnection() throws UnknownHostException, IOException
    {
        return new FileWriterSink( this);
    }

    static void writeBytes( File file, byte[] toWrite) throws IOException
    {
        File parentDir = file.getParentFile();
        // A missing parent directory is created first; if it neither exists nor can be made, the
        // IOException names the directory.
        if ( !( parentDir.exists() || parentDir.mkdirs() ))
        {
            throw new IOException( "Unable to create the directory " + parentDir.getAbsolutePath());
        }
        OutputStream stream = null;
        try
        {
            // FileOutputStream truncates existing content, so the file holds only the latest
            // message.
            stream = new FileOutputStream( file);
            stream.write( toWrite);
        }
        catch ( IOException e)
        {
            throw new IOException( "Could not write to file: " + file.getAbsoluteFile(), e);
        }
        finally
        {
            if ( stream != null)
            {
                stream.close();
            }
        }
    }
}
