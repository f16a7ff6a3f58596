/*
 * Message sender whose channel hands each outgoing message, with the file held here, to
 * MessageWriter; openConnection returns a new MessageWriterSink bound to this feature.
 */
package MelvaVo;

import java.io.File;
import java.io.IOException;
import java.net.UnknownHostException;

public class MessageFileExportFeature extends AbstractMessageSender
{
    final File file;
    public MessageFileExportFeature( String name, IntegrationSettings settings, AccessionMapper accessionMapper,
            PatientIdMapper patientIdMapper, File file)
    {
        super( name, settings, accessionMapper, patientIdMapper);
        this.file = file;
    }

    @Override
    protected MessageChannel openConnection() throws UnknownHostException, IOException
    {
        return new MessageWriterSink( this);
    }
}
