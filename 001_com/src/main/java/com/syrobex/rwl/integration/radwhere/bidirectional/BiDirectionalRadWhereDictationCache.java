package com.syrobex.rwl.integration.radwhere.bidirectional;

import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.rwl.integration.radwhere.bidirectional.com32server.RadWhereDictation;
import com.syrobex.rwl.orderlinking.InMemoryLinkedOrdersCache;
import com.syrobex.rwl.orderlinking.LinkedOrders;
import com.syrobex.rwl.orderlinking.LinkedOrdersCache;
import com.syrobex.worklist.integration.OrderId;

import java.util.Map;

import javax.swing.Action;

/**
 * Contains caches with opened RadWhere dictations.
 * The cache contains mapping between OrderIds opened dictation is linked to and linked orders.
 * It also stores mapping between universal worklist items opened dictation is linked to and addendum button actions.
 */
class BiDirectionalRadWhereDictationCache implements LinkedOrdersCache {
    private final LinkedOrdersCache mRadWhereDictationsCache;
    private final AddendumButtonActions mAddendumActionCache;
    private RadWhereDictation mLastOpenedDictation;

    public BiDirectionalRadWhereDictationCache() {
        // Starts as the null-object dictation rather than null, so callers can read the last
        // opened dictation before any dictation has been opened.
        mLastOpenedDictation = RadWhereDictation.NULL_DICTATION;
        // Orders are indexed by the ids that the RadWhere extractor pulls from each dictation's
        // accession numbers. Adding or removing a dictation therefore updates every order it
        // covers.
        mRadWhereDictationsCache = new InMemoryLinkedOrdersCache(
                BiDirectionalRadWhereUtilities.createOrderIdsExtractor());
        mAddendumActionCache = new AddendumButtonActions();
    }

    @Override
    public LinkedOrders getLinkedOrder(OrderId orderId) {
        return mRadWhereDictationsCache.getLinkedOrder(orderId);
    }

    /**
     * Adds RadWhere dictation and orders encoded in its accession
     * numbers to the RadWhere orders cache.
     *
     * @param linkedOrders the dictation to be added
     */
    public void add(RadWhereDictation linkedOrders) {
        mRadWhereDictationsCache.add(linkedOrders);
    }

    /**
     * Removes RadWhere dictation and orders encoded in its accession
     * numbers from the RadWhere orders cache.
     *
     * @param linkedOrders the dictation to be removed
     */
    public void remove(RadWhereDictation linkedOrders) {
        mRadWhereDictationsCache.remove(linkedOrders);
    }

    /**
     * Sets enable status for all cached addendum buttons.
     * @param enabled true if buttons should be enabled, false otherwise
     */
    void setAddendumButtonEnabled(boolean enabled) {
        mAddendumActionCache.setAddendumButtonEnabled(enabled);
    }

    /**
     * Adds pair of universal item id and addendum action to cache.
     * @param buttonAction addendum action to add to cache
     * @param parentItemId universal item the addendum button is linked to
     */
    void addAddendumAction(Action buttonAction, UniversalWorkflowItemId parentItemId) {
        mAddendumActionCache.addAction(buttonAction, parentItemId);
    }

    /**
     * Removes addendum action cache the universal item and the button is linked to.
     * @param parentItemId universal workflow item id
     */
    void removeAddendumAction(UniversalWorkflowItemId parentItemId) {
        mAddendumActionCache.removeActionFor(parentItemId);
    }

    /**
     * Returns RadWhereDictation object of a Dictation that have been opened last.
     * @return last opened dictation
     */
    RadWhereDictation getLastOpenedDictation() {
        return mLastOpenedDictation;
    }

    /**
     * Sets RadWhereDictation that was opened last.
     * @param radWhereDictation last opened dictation
     */
    void setLastOpenedDictation(RadWhereDictation radWhereDictation) {
        mLastOpenedDictation = radWhereDictation;
    }

    @Override
    public int size() {
        return mRadWhereDictationsCache.size();
    }

    @Override
    public void remove(Object value) {
        // The generic cache entry points cast to RadWhereDictation. Passing any other type throws
        // ClassCastException instead of being ignored.
        remove((RadWhereDictation)value);
    }

    @Override
    public void add(Object value) {
        // Any value that is not a RadWhereDictation fails the cast here, so only dictations ever
        // reach the underlying cache.
        add((RadWhereDictation)value);
    }

    /**
     * Holds mapping between universal item and addendum buttons linked to the item.
     * Cache key is instance of {@link UniversalWorkflowItemId}, while values
     * are instances of {@link Action}.
     */
    private static class AddendumButtonActions {
        /**
         * The map is keyed by item id, so each item holds at most one addendum action. Its linked
         * order means enabling runs in the order items were first added.
         */
        private final Map mAddendumActions = Maps.newLinkedHashMap();

        /**
         * Sets enable status for each addendum button.
         * @param enabled true if buttons should be enabled, false otherwise
         */
        final void setAddendumButtonEnabled(boolean enabled) {
            // Applies to every cached action at once. If nothing is cached, nothing happens.
            for (Object addendumAction : mAddendumActions.values()) {
                ((Action)addendumAction).setEnabled(enabled);
            }
        }

        /**
         * Adds pair of universal item and addendum action to cache.
         * @param buttonAction addendum button to add to cache
         * @param parentItemId universal item the addendum button is linked to
         */
        final void addAction(Action buttonAction, UniversalWorkflowItemId parentItemId) {
            Preconditions.checkNotNull(buttonAction);
            Preconditions.checkNotNull(parentItemId);
            // Adding a second action for the same item replaces the first one, and the item keeps
            // its original position.
            mAddendumActions.put(parentItemId, buttonAction);
        }

        /**
         * Removes addendum button cache for a given universal item.
         * @param parentItemId universal workflow item id
         */
        final void removeActionFor(UniversalWorkflowItemId parentItemId) {
            // Removing an item that has no cached action does nothing.
            mAddendumActions.remove(parentItemId);
        }
    }
}
