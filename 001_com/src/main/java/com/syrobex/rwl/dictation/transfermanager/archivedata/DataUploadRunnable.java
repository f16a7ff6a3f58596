/*
 * Uploads one dictation archive item and clears its stores on success, using DataTransformRunnable
 * for failure handling. The upload step tells the listener that the task started and that
 * dictation state should exist, calls the upload strategy and reports completion. It then removes
 * the data item and the metadata item. A DataUploadException is rewrapped as
 * DataTransformException, so the wrapping runnable counts the failure and chooses between a retry
 * and the failure store.
 */
package com.syrobex.rwl.dictation.transfermanager.archivedata;

import Notification.Notifier;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.dictation.transfermanager.BasicMetaDataProvider;
import com.syrobex.rwl.dictation.transfermanager.DataStore;
import com.syrobex.rwl.dictation.transfermanager.TransferProcessListener;

import java.io.IOException;

public class DataUploadRunnable implements Runnable
{
    final String mUniqueId;
    final BasicMetaDataProvider mMetadata;
    final DataUploadStrategy mDataUploadStrategy;
    private final DataStore mMetadataStore;
    final DataStore mDataStore;
    final TransferProcessListener mListener;
    private final DataTransformRunnable mDataTransformRunnable;
    final boolean mIsDraft;

    public DataUploadRunnable(String uniqueId, String userName, Notifier notifier, BasicMetaDataProvider basicMetaData,
            TransferProcessListener listener, DataStore metadataStore, DataStore archiveStore,
            DataUploadStrategy dataUploader, boolean isDraft)
    {
        mMetadataStore = Preconditions.checkNotNull(metadataStore);
        mDataStore = Preconditions.checkNotNull(archiveStore);
        mDataUploadStrategy = Preconditions.checkNotNull(dataUploader);
        mUniqueId = Preconditions.checkNotNull(uniqueId);
        mMetadata = Preconditions.checkNotNull(basicMetaData);
        mListener = Preconditions.checkNotNull(listener);
        mIsDraft = isDraft;

        // The user name and notifier are used only by the wrapping runnable, for its failure
        // notifications.
        mDataTransformRunnable = new DataTransformRunnable(uniqueId, userName, notifier, basicMetaData, listener, metadataStore,
                archiveStore, createUploadRunnable());
    }

    @Override
    public void run()
    {
        mDataTransformRunnable.run();
    }

    private TransformRunnable createUploadRunnable()
    {
        return new TransformRunnable()
        {
            @Override
            public void run() throws DataTransformException
            {
                ImmutableList allWorkflowItemIds = mMetadata.getBasicMetaData().getAllWorkflowItemIds();
                // The start is reported before the upload is tried, so taskStarted fires even for
                // attempts that end in taskCancelled.
                mListener.taskStarted(mUniqueId, allWorkflowItemIds);
                mListener.ensureDictationStateExists(allWorkflowItemIds, mMetadata.getBasicMetaData().isAddendum(),
                        mMetadata.getBasicMetaData().isLinked(), mIsDraft);

                try
                {
                    mDataUploadStrategy.send();
                    // taskCompleted is reached only if send returns normally. After a failed send
                    // neither store is touched, so the item stays for the next attempt.
                    mListener.taskCompleted(mUniqueId, mMetadata);
                }
                catch(DataUploadException e)
                {
                    throw new DataTransformException("Failed to send data associated to [" + mUniqueId + "]", e);
                }

                // Data is removed before metadata. The finally block removes the metadata even
                // when removing the data fails, a failure that is only logged.
                try
                {
                    mDataStore.remove(mUniqueId);
                }
                catch(IOException e2)
                {
                    DebugUtilities.printException("Error occured while removing data associated to [" + mUniqueId + "] for "
                            + allWorkflowItemIds, e2);
                }
                finally
                {
                    removeMetaData();
                }
            }
        };
    }

    /**
     * A failed removal is logged, not thrown, so the upload still counts as completed.
     */
    final void removeMetaData()
    {
        try
        {
            mMetadataStore.remove(mUniqueId);
        }
        catch(IOException e3)
        {
            DebugUtilities.printException("Unable to remove meta data file[" + mUniqueId + "]."
                    + " Will need manual cleanup.", e3);
        }
    }
}
