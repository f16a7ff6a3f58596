/*
 * Sends PeerVue commands by writing encrypted XML files through one shared FileDropper. All state
 * is static, and initialize must run first: it decrypts the shared secret into the AES encryptor
 * and creates the dropper. After that, the logon, logoff, open-order and close-order calls each
 * build a message, wrap it in an XmlCommandContentProvider and hand it to the dropper.
 * currentItemId records the order last announced by openOrder; openOrder checks it and closeOrder
 * clears it through isCurrentItem. The four command methods log their exceptions instead of
 * throwing them, so callers never see a failure.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.Mainframe.ViewerFrameUtils;
import Viewer.Session.ViewerSession;
import Viewer.Util.LogicalModality;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.lib.dicomtools.Modality;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.tools.lib.file.FileDropper;
import com.syrobex.tools.lib.security.AESDecryption;
import com.syrobex.tools.lib.security.AESEncryption;
import com.syrobex.tools.lib.security.EncryptionException;

import java.io.File;
import java.io.IOException;

class PeerVueCommunicator
{
    static final byte[] DECRYPTION_KEY = new byte[32];

    private static FileDropper fileDropper;
    /**
     * Package-visible so that XmlCommandContentProvider can read it when content is produced; it
     * stays null until initialize has decrypted the key.
     */
    static AESEncryption encryptor;
    private static UniversalWorkflowItemId currentItemId = null;


    /**
     * Takes effect only while no dropper exists, so later calls do nothing. If decryption throws,
     * the exception propagates and nothing is kept. If creating the dropper fails, the encryptor
     * is already set but the dropper stays null, and a later call runs the whole setup again.
     */
    public static void initialize(File dropFilePath, String filename, int commandTimeout, String sharedSecretKey)
            throws EncryptionException, IOException
    {
        if (fileDropper == null)
        {
            final AESDecryption decryptor = new AESDecryption(DECRYPTION_KEY);
            final byte[] encryptionKey = decryptor.decryptFromBase64(sharedSecretKey);
            encryptor = new AESEncryption(encryptionKey);
            fileDropper = createFileDropper(dropFilePath, filename, commandTimeout);
        }
    }


    public static void logonUser(String pacsId, String userId)
    {
        try
        {
            fileDropper.write(new XmlCommandContentProvider(new LogonMessage(userId, pacsId)));
        }
        catch(Exception e)
        {
            DebugUtilities.printException("Failed to log onto peerVue.", e);
        }
    }


    public static void logoffUser(String pacsId)
    {
        try
        {
            final XmlCommandContentProvider provider = new XmlCommandContentProvider(new LogoffMessage());
            fileDropper.write(provider);
            // Logoff is the only command that waits. wait needs the provider's monitor, and it
            // blocks the calling thread for up to the command timeout, returning earlier only if
            // something notifies the provider.
            synchronized(provider)
            {
                provider.wait(fileDropper.getCommandTimeoutMs());
            }
        }
        catch(Exception e)
        {
            DebugUtilities.printException("Failed to logoff from peerVue", e);
        }
    }


    public static void openOrder(UniversalWorkflowItemId workflowItemId, ViewingFrame frame)
    {
        try
        {
            final String patientId = workflowItemId.getPatientId();
            final String accession = workflowItemId.getAccessionNumber();
            // An order that is already recorded as current produces no second dictation message.
            if(isCurrentItem(patientId, accession))
            {
                return;
            }

            final Study2 study = frame.getViewerLayout().getCurrentStudy();
            // Without a study in the frame there is no modality to report, so the method returns
            // before currentItemId changes.
            if(study == null)
            {
                return;
            }

            // The item is recorded before the message is built, so it stays set even if building
            // or writing the message then fails.
            currentItemId = new UniversalWorkflowItemId(patientId, accession);

            final LogicalModality modality = study.getLogicalModality();
            // Combined CR/DX studies are reported with the CR modality string; every other logical
            // modality is sent under its display name.
            final String peerVueModality = modality == LogicalModality.CR_DX ? Modality.CR.getModalityString()
                    : modality.getDisplayName();

            final ViewerSession session = frame.getSession();
            final XmlCommandContentProvider provider = new XmlCommandContentProvider(new DictationMessage(session
                    .getUsername(), session.getPacsIdentifier(), patientId, accession, peerVueModality));

            fileDropper.write(provider);
        }
        catch(Exception e)
        {
            DebugUtilities.printException("Failed to openOrder from peerVue", e);
        }
    }


    public static void closeOrder(UniversalWorkflowItemId workflowItemId, ViewingFrame frame)
    {
        try
        {
            final String patientId = workflowItemId.getPatientId();
            final String accession = workflowItemId.getAccessionNumber();
            // The current-item record is cleared whether or not a close message follows, so a
            // later openOrder for this order is not skipped.
            if(isCurrentItem(patientId, accession))
                currentItemId = null;

            // Close study is sent only while the frame utilities still report this item as active;
            // otherwise only the record above changes.
            if(!ViewerFrameUtils.isActiveWorkflowItem(workflowItemId))
            {
                return;
            }

            final ViewerSession session = frame.getSession();
            final XmlCommandContentProvider provider = new XmlCommandContentProvider(new CloseStudyMessage(session
                    .getPacsIdentifier(), patientId, accession));

            fileDropper.write(provider);
        }
        catch(Exception e)
        {
            DebugUtilities.printException("Failed to logoff from peerVue", e);
        }
    }


    private static FileDropper createFileDropper(File dropFilePath, String filename, int commandTimeout)
            throws IOException
    {
        // Returns the existing dropper if one is set. A new dropper is both stored in the static
        // field and returned.
        if (fileDropper != null)
        {
            return fileDropper;
        }
        fileDropper = new FileDropper(dropFilePath, filename, commandTimeout, "PeerVue");
        return fileDropper;
    }


    /**
     * Returns false whenever no item is recorded. Otherwise it compares the given strings with the
     * recorded item's fields, so a null argument throws NullPointerException, which the callers'
     * catch blocks log.
     */
    private static boolean isCurrentItem(String patientId, String accession)
    {
        if(currentItemId != null
                && patientId.equals(currentItemId.getAccessionNumber())
                && accession.equals(currentItemId.getPatientId()))
        {
            return true;
        }
        return false;
    }


    /**
     * Returns null until initialize has succeeded. PeerVueFeature.canUse uses it to test for the
     * encryptor, and QiVueLauncher uses it to obtain the encryptor.
     */
    static AESEncryption getEncryptor()
    {
        return encryptor;
    }
}
