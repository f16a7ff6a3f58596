/*
 * Supplies a message's XML to the FileDropper as encrypted bytes. It reads PeerVueCommunicator's
 * shared encryptor only when content is requested, and throws an exception when initialize never
 * created one.
 */
package MelvaVo;

import com.syrobex.tools.lib.file.FileDropper.ContentProvider;

class XmlCommandContentProvider implements ContentProvider
{
    private final XmlBuilder message;


    public XmlCommandContentProvider(XmlBuilder message)
    {
        this.message = message;
    }


    @Override
    public byte[] getContent() throws Exception
    {
        if(PeerVueCommunicator.encryptor == null)
        {
            throw new Exception("An AESEncryptor does not exist to encrypt the XML command.  " +
                    "Verify the site configuration.");
        }

        return PeerVueCommunicator.encryptor.encrypt(message.toXmlString());
    }
}
