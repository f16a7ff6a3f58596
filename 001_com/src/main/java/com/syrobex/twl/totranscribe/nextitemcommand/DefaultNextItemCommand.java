package com.syrobex.twl.totranscribe.nextitemcommand;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.syrobex.lib.logging.DebugManager;
import GuiUtilities.Event.EventQueueUtilities;

import java.util.List;
import java.util.Set;

public class DefaultNextItemCommand implements NextItemCommand {

    private final Set mSeenItems = Sets.newHashSet();
    private final Set mOpenItemIds = Sets.newLinkedHashSet();

    private Optional mNextItemCallback = Optional.absent();
    private Optional mItemProviderFactory = Optional.absent();

    private NextItemAlgorithm mNextItemAlgorithm = NextItemAlgorithm.TOP_LIST;

    public void initialize(NextItemCallback callback, ItemProviderFactory factory) {
        mNextItemCallback = Optional.of(Preconditions.checkNotNull(callback));
        mItemProviderFactory = Optional.of(Preconditions.checkNotNull(factory));
    }

    @Override
    public void nextItem() {
        nextItem(Sets.newHashSet());
    }

    final void nextItem(final Set set) {
        checkIsInitialized();
        if (!mOpenItemIds.isEmpty()) {
            ((NextItemCallback) mNextItemCallback.get()).bringToFront(findLast(Lists.newArrayList(mOpenItemIds)));
        } else {
            Optional optional = findNextItem(set);

            if (!optional.isPresent()) {
                ((NextItemCallback) mNextItemCallback.get()).selectDefaultTab();
            } else {
                ((NextItemCallback) mNextItemCallback.get()).loadItem(optional.get(), createWorklistLockListener(set));
            }
        }
    }

    public void setItemAsClosed(final Object itemId) {
        checkIsInitialized();
        Preconditions.checkNotNull(itemId);
        mOpenItemIds.remove(itemId);
    }

    /**
     * Indicates it has been viewed and opened.
     *
     * @param itemId
     *      The item that is being opened.
     * @param dictation
     *      Dictation that has been viewed.
     */
    public void setItemAsCurrent(final Object itemId, final Object dictation) {
        checkIsInitialized();
        Preconditions.checkNotNull(itemId);
        Preconditions.checkNotNull(dictation);
        mOpenItemIds.add(itemId);
        mSeenItems.add(dictation);
    }

    public void setNextItemAlgorithm(NextItemAlgorithm algo) {
        Preconditions.checkNotNull(algo);
        if (mOpenItemIds.isEmpty()) {
            mNextItemAlgorithm = algo;
        }
    }

    private void checkIsInitialized() {
        Preconditions.checkState(mNextItemCallback.isPresent() && mItemProviderFactory.isPresent());
    }

    private WorklistLockingErrorHandler createWorklistLockListener(final Set set) {
        return new WorklistLockingErrorHandler() {

            public void lockError(String s, Object item) {
                EventQueueUtilities.ensureEventDispatcherThread();

                DebugManager.getDefault().printTrace("Failed to lock item[ " + item + "] Reason: " + s +
                        ". Moving on to the next item.");
                Set newSet = Sets.newHashSet(set);
                newSet.add(item);
                nextItem(newSet);
            }
        };
    }

    private Optional findNextItem(Set set) {
        checkIsInitialized();
        return findNextItem(((ItemProviderFactory) mItemProviderFactory.get()).create(mNextItemAlgorithm), set);
    }

    private Optional findNextItem(final ItemProvider provider, final Set set) {
        int viewedCount = 0;
        int lockFailedCount = 0;
        Optional result = provider.next();

        while (true) {

            if (!result.isPresent()) {
                DebugManager.getDefault().printTrace("Found [" + viewedCount + "] items already viewed, " +
                        "[" + lockFailedCount + "] items that cannot be locked");
                result = Optional.absent();
                break;
            }

            Object item = result.get();
            if (mSeenItems.contains(item)) {
                DebugManager.getDefault().printTrace("Skipping item[" + item +"] because it's already been viewed.");
                result = provider.next();
                ++viewedCount;
                continue;
            }

            if (set.contains(item)) {
                DebugManager.getDefault().printTrace("Skipping item[" + item + "] because the locking failed.");
                result = provider.next();
                ++lockFailedCount;
                continue;
            }

            break;
        }
        return result;
    }

    private static Object findLast(List list) {
        return list.get(list.size() - 1);
    }

    public enum NextItemAlgorithm {
        TOP_LIST,
        /**
         * After opening an item in the worklist,
         * the next item will be below the currently selected one in the main worklist.
         */
        RELATIVE_TO_SELECTION
    }
}
