/*
 * Stores one dictation, with archive/zip metadata, in a temporary folder, then runs cleanUp. The
 * test checks that both the metadata item and the WAV item remain, and that the WAV item is keyed
 * by the unique id storeDictation returned.
 */
package com.syrobex.rwl.dictation.transfermanager;

import static org.junit.Assert.assertEquals;

import Notification.NotificationSeverity;
import Notification.NotificationType;
import Notification.Notifier;

import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.datamodels.worklistcommon.WorklistPersonName;
import com.syrobex.rwl.dictation.transfermanager.archivedata.DictationArchiveMetadata;

import java.io.File;
import java.util.Date;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SoundStoreCleanUpTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void cleanUpKeepsAnArchiveDictationThatIsNotConvertedYet() throws Exception
    {
        // send does nothing, so any notification raised while storing or cleaning up is dropped.
        InteleDictationSoundStoreManager manager = new InteleDictationSoundStoreManager(new Notifier() {
            @Override
            protected void send(NotificationSeverity severity, String message, NotificationType type, String helpId)
            {
            }
        }, "pacs", "bob", folder.getRoot().getPath());
        TransferMetaData transferMetaData = new TransferMetaData(new WorkflowItemId("A1", "P1"), "bob",
                new WorklistPersonName("Bob", "Smith"), null, false, new Date(), "pacs");
        DictationArchiveMetadata metadata = new DictationArchiveMetadata(transferMetaData, "archive/zip", null);
        // An empty file is enough, since only the stored items are checked, not the audio content.
        File wav = folder.newFile("dictation.wav");

        String uniqueId = manager.storeDictation(metadata, wav);
        manager.cleanUp();

        // One metadata entry shows that cleanUp did not remove the dictation.
        assertEquals(1, manager.getDictationArchiveMetaStore().getItems().size());
        // The single WAV item carries the id returned on store, which ties the two stores to the
        // same dictation.
        assertEquals(uniqueId, ((DiskStoreItem) manager.getWavDictationArchiveStore().getItems().get(0)).getUniqueIdentifier());
    }
}
