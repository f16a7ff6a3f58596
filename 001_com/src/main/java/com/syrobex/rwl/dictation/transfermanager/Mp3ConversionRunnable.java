/*
 * Runs one dictation through conversion. It reports the start to the listener, fetches the WAV
 * item by its unique id, converts it to MP3, tags it with values from the tags supplier, hands the
 * file to the finalizer, deletes the WAV source and reports completion. Any failure along the way
 * goes to signalCancellation. That method raises the failure count kept in the metadata store and
 * asks TransferRunnableUtils whether the item has failed too often. It then either moves the
 * metadata and WAV items to failure stores or leaves them in place for a later retry.
 */
package com.syrobex.rwl.dictation.transfermanager;

import Notification.Notifier;

import com.syrobex.audio.mp3.Mp3TagWriter;
import com.syrobex.audio.mp3.TagException;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.logging.DebugUtilities;

import java.io.File;
import java.io.IOException;
import java.util.Map;

/**
 * Convert the source data file into a MP3 file and tag it.
 */
class Mp3ConversionRunnable implements Runnable {

    /**
     * Builds the tag map passed to Mp3TagWriter from the runnable's metadata provider; a
     * TransferException thrown here cancels the task.
     */
    public interface AudioTagsSupplier<T> {

        Map get(T metaData) throws TransferException;

    }

    /**
     * Receives the tagged MP3 before the WAV source is deleted; throwing TransferException cancels
     * the task and leaves the WAV in place.
     */
    public interface ConversionFinalizer {

        void finalize(File convertedFile) throws TransferException;

    }

	private final Converter mConverter;
	private final Mp3TagWriter mMp3TagWriter;

	/**
	 * Holds the WAV input under the unique id. The item is removed on success, or moved to a
	 * failure store after too many failures.
	 */
	private final DataStore mWavSoundStore;
	/**
	 * Holds the item's properties file, where the failure count is kept between attempts.
	 */
	private final DataStore mMetaDataSourceStore;

    private final String mUniqueId;
	private final TransferProcessListener mConversionListener;
    private final String mPacsUsername;
    private final Notifier mNotifier;

    private final ConversionFinalizer mConversionFinalizer;
	private final BasicMetaDataProvider mMetaData;
    private final AudioTagsSupplier mAudioTagsSupplier;

	public Mp3ConversionRunnable(final String uniqueId, final String pacsUsername, final Notifier notifier,
            final BasicMetaDataProvider metaData,
            final TransferProcessListener conversionListener,
            final AudioTagsSupplier audioTagsSupplier,
            final Converter converter,
			final Mp3TagWriter mp3TagWriter,
			final DataStore wavSoundStore,
			final DataStore metaDataSourceStore,
			final ConversionFinalizer conversionFinalizer) {
		super();
		mUniqueId = uniqueId;
        mPacsUsername = pacsUsername;
        mNotifier = notifier;
        mMetaData = metaData;
		mConversionListener = conversionListener;
        mAudioTagsSupplier = audioTagsSupplier;
		mConverter = converter;
		mMp3TagWriter = mp3TagWriter;
		mWavSoundStore = wavSoundStore;
		mMetaDataSourceStore = metaDataSourceStore;
		mConversionFinalizer = conversionFinalizer;
	}

	@Override
	public void run() {
		// The listener is notified before any file access, so even a missing WAV item is first
		// reported as started and then as cancelled.
		mConversionListener.taskStarted(mUniqueId, mMetaData.getBasicMetaData().getAllWorkflowItemIds());
        mConversionListener.ensureDictationStateExists(mMetaData.getBasicMetaData().getAllWorkflowItemIds(),
                mMetaData.getBasicMetaData().isAddendum(),
                mMetaData.getBasicMetaData().isLinked(),
                false);

        // A failed lookup has already been signalled as a cancellation inside getWavItem, so
        // returning here avoids reporting it twice.
        final DiskStoreItem input = getWavItem();
        if (input == null) {
            return;
        }

        try {
            final File mp3File = mConverter.convert(input.getFile());

            mMp3TagWriter.writeTags(mp3File, mAudioTagsSupplier.get(mMetaData));
            mConversionFinalizer.finalize(mp3File);
            // The source is deleted only after the finalizer has succeeded, so a failed finalize
            // keeps the WAV for the retry. A failed delete is only logged and still counts as
            // completion.
            deleteSourceFiles(input);
            mConversionListener.taskCompleted(mUniqueId, mMetaData);

        } catch (final TransferException e) {
            signalCancellation(e, e.getMessage());
        } catch (final InterruptedException e) {
            signalCancellation(e, "Conversion to MP3 was interrupted");
        } catch (final TagException e) {
            signalCancellation(e, "Unable to tag the MP3");
        //catch everything else so the task is still reported as cancelled
        } catch (final Throwable t) {
            signalCancellation(t, "Unknown exception: " + t.getMessage());
        }
	}

    /**
     * The failure count is raised first so that checkTooManyFailures sees this attempt. If the
     * check returns true, both the metadata and WAV items are moved aside and the cancellation is
     * flagged permanent. Otherwise both stay in place and the reason text says the conversion will
     * be tried again.
     */
    private void signalCancellation(final Throwable t, final String reason) {
        final String reasonText = "Conversion failed: " + reason;
        DebugManager.getDefault().printException(reasonText, t);

        // A failed metadata lookup here is only logged; the cancellation is still reported to the
        // listener.
        try {
            MetaDataStoreUtils.incrementFailureCount(
                    mMetaDataSourceStore.getItem(mUniqueId), TransferMetaData.class.getClass());
        } catch (final IOException e) {
            DebugUtilities.printException("Item does not exist in MetaDataStore: " + mUniqueId, e);
        }
        String cancelReason = "Conversion of audio to MP3 file failed.";
        boolean permanentFailure = false;
        if (TransferRunnableUtils.checkTooManyFailures(
                mMetaDataSourceStore, mUniqueId, mPacsUsername, "MP3 conversion failed.", t, mNotifier,
                mMetaData.getBasicMetaData().toString())) {
            final String convertMp3 = "convert mp3";
            TransferRunnableUtils.moveToFailureStoreAndHandleException(mMetaDataSourceStore, mUniqueId, convertMp3);
            TransferRunnableUtils.moveToFailureStoreAndHandleException(mWavSoundStore, mUniqueId, convertMp3);
            cancelReason += " Please see your PACS administrator.";
            permanentFailure = true;
        } else {
            cancelReason += " MelvaVo will try again in a few minutes.";
        }
        mConversionListener.taskCancelled(mUniqueId, mMetaData.getBasicMetaData().getAllWorkflowItemIds(),
                cancelReason, permanentFailure);
    }

    /**
     * Any Throwable from the store lookup becomes a cancellation, and null is returned.
     */
    private DiskStoreItem getWavItem() {
        DiskStoreItem input = null;
        try {
			input = mWavSoundStore.getItem(mUniqueId);
		} catch (final Throwable t) {
			signalCancellation(t, "Unable to get the WAV input file");
        }
        return input;
    }

    /**
     * Only the WAV item is removed; the metadata item stays in its store.
     */
    private void deleteSourceFiles(final DiskStoreItem input) {
        try {
            mWavSoundStore.remove(input.getUniqueIdentifier());
        } catch (final IOException e) {
            DebugManager.getDefault().printException("Unable to remove the source WAV file "
                    + input.getFile().getAbsolutePath() + " after the conversion of " + mUniqueId
                    + ". The file will be removed when the stores are cleaned at statup", e);
        }
    }
}
