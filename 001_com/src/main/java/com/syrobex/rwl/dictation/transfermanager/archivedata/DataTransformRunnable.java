/*
 * Runs a transform step for one stored item and turns a failure into retry bookkeeping. When the
 * step throws DataTransformException, the error is logged and the item's failure count is raised
 * in the metadata store. checkTooManyFailures then decides whether the metadata item and the data
 * item both go to their failure stores. Either way, the listener gets taskCancelled with a message
 * that says whether the item will be retried. Both stores are addressed with the same unique id.
 */
package com.syrobex.rwl.dictation.transfermanager.archivedata;

import Notification.Notifier;

import com.google.common.base.Preconditions;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.dictation.transfermanager.BasicMetaDataProvider;
import com.syrobex.rwl.dictation.transfermanager.DataStore;
import com.syrobex.rwl.dictation.transfermanager.MetaDataStoreUtils;
import com.syrobex.rwl.dictation.transfermanager.TransferProcessListener;
import com.syrobex.rwl.dictation.transfermanager.TransferRunnableUtils;

import java.io.IOException;

public class DataTransformRunnable implements Runnable
{
    private final String mUniqueId;
    private final String mUserName;
    private final BasicMetaDataProvider mMetadata;
    private final DataStore mMetadataStore;
    private final DataStore mDataStore;
    private final Notifier mNotifier;
    private final TransferProcessListener mListener;
    private final TransformRunnable mTransformRunnable;

    public DataTransformRunnable(String uniqueId, String userName, Notifier notifier, BasicMetaDataProvider metadata,
            TransferProcessListener listener, DataStore metadataStore, DataStore dataStore,
            TransformRunnable transformRunnable)
    {
        mMetadataStore = Preconditions.checkNotNull(metadataStore);
        mDataStore = Preconditions.checkNotNull(dataStore);
        mUniqueId = Preconditions.checkNotNull(uniqueId);
        mUserName = Preconditions.checkNotNull(userName);
        mMetadata = Preconditions.checkNotNull(metadata);
        mListener = Preconditions.checkNotNull(listener);
        mNotifier = Preconditions.checkNotNull(notifier);
        mTransformRunnable = Preconditions.checkNotNull(transformRunnable);
    }

    @Override
    public void run()
    {
        // Only DataTransformException is handled; an unchecked exception from the step leaves run
        // with no failure counting and no listener call.
        try
        {
            mTransformRunnable.run();
        }
        catch(DataTransformException e)
        {
            signalCancellation(e, e.getMessage());
        }
    }

    private void signalCancellation(Throwable e, String errorMessage)
    {
        DebugUtilities.printException("Process data failed: " + errorMessage, e);
        try
        {
            // The count is raised before checkTooManyFailures reads it from the same metadata
            // store item.
            MetaDataStoreUtils.incrementFailureCount(mMetadataStore.getItem(mUniqueId),
                    DictationArchiveMetadata.class.getClass());
        }
        catch(IOException e1)
        {
            // Item has been removed from store ...anyway record the error in the log
            DebugUtilities.printException("Item does not exist in metadata store for " + mUniqueId, e1);
        }

        String context = "Process data failed.";
        boolean movedToFailureStore = false;
        String stateChangeMessage;
        // The metadata's toString is passed as the extra context in the notification text.
        if(TransferRunnableUtils.checkTooManyFailures(mMetadataStore, mUniqueId, mUserName, context, e, mNotifier,
                mMetadata.toString()))
        {
            final String operationName = "Process data";
            // move metadata and item to fail store...
            TransferRunnableUtils.moveToFailureStoreAndHandleException(mMetadataStore, mUniqueId, operationName);
            TransferRunnableUtils.moveToFailureStoreAndHandleException(mDataStore, mUniqueId, operationName);
            stateChangeMessage = context + TransferRunnableUtils.WILL_NOT_RETRY;
            movedToFailureStore = true;
        }
        else
        {
            stateChangeMessage = context + TransferRunnableUtils.WILL_RETRY;
        }

        // Called on both branches; the last argument tells the listener whether the item was sent
        // to the failure store or stays for a retry.
        mListener.taskCancelled(mUniqueId, mMetadata.getBasicMetaData().getAllWorkflowItemIds(),
                stateChangeMessage, movedToFailureStore);
    }
}
