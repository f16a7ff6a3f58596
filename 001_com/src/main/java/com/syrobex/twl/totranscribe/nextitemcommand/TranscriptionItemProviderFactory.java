package com.syrobex.twl.totranscribe.nextitemcommand;

import GuiUtilities.Event.EventQueueUtilities;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistItem;
import com.syrobex.twl.localstate.LocalTranscriptionStateTracker;
import com.syrobex.twl.table.ToTranscribeTable;
import com.syrobex.twl.util.TranscriptionistWorklistItemUtils;

public final class TranscriptionItemProviderFactory {

    public static ItemProviderFactory createFactory(final ToTranscribeTable table, final LocalTranscriptionStateTracker tracker,
                                                    final String currentUsername) {
        Preconditions.checkNotNull(table);
        Preconditions.checkNotNull(tracker);

        return new ItemProviderFactory() {

            public ItemProvider create(DefaultNextItemCommand.NextItemAlgorithm algo) {
                Preconditions.checkNotNull(algo);
                switch (algo) {
                    case TOP_LIST:
                        return TranscriptionItemProviderFactory.createSelectionAlgorithm(table, 0, tracker, currentUsername);

                    case RELATIVE_TO_SELECTION:
                        return TranscriptionItemProviderFactory.createSelectionAlgorithm(table, table.getSelectedRow(), tracker,
                                currentUsername);

                    default:
                        throw new IllegalStateException("Unsupported NextItemAlgorithm[" + algo + "]. " +
                                "Algorithm implementation is missing.");
                }
            }
        };
    }

    static ItemProvider createSelectionAlgorithm(final ToTranscribeTable table, final int startAt,
                                                 final LocalTranscriptionStateTracker tracker,
                                                 final String currentUsername) {
        return new ItemProvider() {

            private int mSelectionIndex = startAt;

            public Optional next() {
                EventQueueUtilities.ensureEventDispatcherThread();
                TranscriptionistWorklistItem result = null;
                Optional finalResult = null;
                while (table.getRowCount() > mSelectionIndex && mSelectionIndex != -1) {
                    TranscriptionistWorklistItem item =
                            table.getModel().getRow(table.convertRowIndexToModel(mSelectionIndex));
                    ++mSelectionIndex;
                    if (TranscriptionistWorklistItemUtils.couldBeTranscribable(item, tracker, currentUsername)) {
                        finalResult = item != null ? Optional.of(item.getDictationId()) : Optional.absent();
                        return finalResult;
                    }
                }
                finalResult = Optional.absent();
                return finalResult;
            }
        };
    }


    private TranscriptionItemProviderFactory() {

    }
}
