/*
 * Presents one template cache built from two: a private cache created per instance and a shared
 * cache supplied by the caller, with each template routed by its sharing scope. Reads return a
 * union of both, and writes go to the cache matching the template's scope. Any other scope is
 * rejected with IllegalArgumentException. Each inner cache forwards its events through its own
 * listener into one listener support, so outside listeners registered here hear changes from
 * either side. Bulk replacement detaches those forwarding listeners first, so a single
 * content-replaced event is fired instead of one per inner cache.
 */
package com.syrobex.twl.template;

import GuiUtilities.Event.EventQueueUtilities;

import com.google.common.base.Preconditions;
import com.google.common.collect.Sets;
import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodReportTemplate;
import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodReportTemplateUtils;
import com.syrobex.datamodels.worklistcommon.mmr.SharingScope;
import com.syrobex.lib.desktoputilities.persistence.cache.Cache;
import com.syrobex.lib.desktoputilities.persistence.cache.CacheListener;
import com.syrobex.lib.desktoputilities.persistence.cache.CacheListenerSupport;
import com.syrobex.lib.desktoputilities.persistence.cache.SynchronizedCache;

import java.util.Set;

/**
 * This is basically a wrapper around two other caches. Templates with a private sharing scope are stored in a
 * user-private cache and templates with a shared sharing scope are stored inside a shared cache.
 */
public class ReportTemplateCache implements Cache<MultiMethodReportTemplate> {

    private final Cache<MultiMethodReportTemplate> mUserPrivateCache;
    private final CacheListenerSupport<MultiMethodReportTemplate> mCacheListenerSupport;
    private final Cache<MultiMethodReportTemplate> mSharedCache;
    /**
     * The forwarding listeners are kept in fields so the same instances can be removed and
     * re-added around a bulk replace.
     */
    private final CacheListener<MultiMethodReportTemplate> mSharedCacheListener;
    private final CacheListener<MultiMethodReportTemplate> mUserPrivateCacheListener;

    ReportTemplateCache(Cache<MultiMethodReportTemplate> sharedCache) {
        // The private cache keys templates by template id through the extract function.
        mUserPrivateCache = SynchronizedCache.createCache(MultiMethodReportTemplateUtils.EXTRACT_TEMPLATE_ID_FUNCTION);
        // The builder in this package passes one shared cache to every user's instance, so shared
        // templates and their events reach all of them.
        mSharedCache = sharedCache;
        mCacheListenerSupport = new CacheListenerSupport<>();

        mSharedCacheListener = createCacheListener(mCacheListenerSupport);
        mSharedCache.addCacheListener(mSharedCacheListener);

        mUserPrivateCacheListener = createCacheListener(mCacheListenerSupport);
        mUserPrivateCache.addCacheListener(mUserPrivateCacheListener);

    }

    @Override
    public synchronized Set<MultiMethodReportTemplate> getValues() {
        // Sets.union gives an unmodifiable view rather than a copy, and a template equal in both
        // sets appears once.
        return Sets.union(mUserPrivateCache.getValues(), mSharedCache.getValues());
    }

    @Override
    public void setValues(Set<MultiMethodReportTemplate> items) {
        // Must run on the event dispatch thread. Scopes are sorted before any cache is touched, so
        // a set holding one PRIVATE template and one of another scope throws with both caches
        // unchanged.
        EventQueueUtilities.ensureEventDispatcherThread();
        Set<MultiMethodReportTemplate> privateItems = Sets.newHashSet();
        Set<MultiMethodReportTemplate> sharedItems = Sets.newHashSet();

        for (MultiMethodReportTemplate item : items) {
            final SharingScope scope = item.getSharingScope();
            if (scope.equals(SharingScope.PRIVATE)) {
                privateItems.add(item);
            } else if (scope.equals(SharingScope.SHARED)) {
                sharedItems.add(item);
            } else {
                throw new IllegalArgumentException("Unknown sharing scope: " + scope);
            }
        }

        synchronized (this) {
            // Without detaching, each inner setValues would fire its own contentReplaced;
            // listeners of other holders of the shared cache still hear its replacement.
            mUserPrivateCache.removeCacheListener(mUserPrivateCacheListener);
            mSharedCache.removeCacheListener(mSharedCacheListener);

            mSharedCache.setValues(sharedItems);
            mUserPrivateCache.setValues(privateItems);

            mSharedCache.addCacheListener(mSharedCacheListener);
            mUserPrivateCache.addCacheListener(mUserPrivateCacheListener);
        }

        // Fired after leaving the lock, so listener code does not run while this object is held.
        mCacheListenerSupport.fireContentReplaced();
    }

    public void deleteItem(MultiMethodReportTemplate item) {
        // The lock covers only the routing and the inner call; the flag carries the result out, so
        // the exception is thrown after the lock is released.
        Preconditions.checkArgument(item != null, "Cannot delete a null item from the cache");
        Boolean itemFound = false;
        SharingScope scope = item.getSharingScope();
        synchronized (this) {
            if (scope.equals(SharingScope.PRIVATE)) {
                // The inner cache's delete event reaches outside listeners through the forwarding
                // listener, so no event is fired here.
                mUserPrivateCache.deleteItem(item);
                itemFound = true;
            } else if (scope.equals(SharingScope.SHARED)) {
                mSharedCache.deleteItem(item);
                itemFound = true;
            }
        }
        if (!itemFound) {
            throw new IllegalArgumentException("Unknown sharing scope: " + scope);
        }
    }

    public void addItem(MultiMethodReportTemplate item) {
        Preconditions.checkArgument(item != null, "Cannot add a null item from the cache");
        // Mirrors deleteItem: routing happens under the lock, the inner cache's add event is
        // forwarded, and an unmatched scope throws afterwards.
        Boolean itemAdded = false;
        SharingScope scope = item.getSharingScope();
        synchronized (this) {
            if (scope.equals(SharingScope.PRIVATE)) {
                mUserPrivateCache.addItem(item);
                itemAdded = true;
            } else if (scope.equals(SharingScope.SHARED)) {
                mSharedCache.addItem(item);
                itemAdded = true;
            }
        }
        if (!itemAdded) {
            throw new IllegalArgumentException("Unknown sharing scope: " + scope);
        }
    }

    @Override
    public void addCacheListener(CacheListener<MultiMethodReportTemplate> cacheListener) {
        // Listeners registered here attach only to the combined support, never to the inner
        // caches.
        mCacheListenerSupport.addCacheListener(cacheListener);
    }

    @Override
    public void removeCacheListener(CacheListener<MultiMethodReportTemplate> cacheListener) {
        mCacheListenerSupport.removeCacheListener(cacheListener);
    }

    @Override
    public void destroy() {
        // Destroys only the private cache and detaches from the shared one, leaving the shared
        // cache in use for other holders.
        EventQueueUtilities.ensureEventDispatcherThread();
        mUserPrivateCache.destroy();
        mSharedCache.removeCacheListener(mSharedCacheListener);
    }

    /**
     * Static, so the listener holds only the support and not this cache; each inner cache gets its
     * own instance so that it can be removed separately.
     */
    private static CacheListener<MultiMethodReportTemplate> createCacheListener(
            final CacheListenerSupport<MultiMethodReportTemplate> cacheListenerSupport) {
        return new CacheListener<MultiMethodReportTemplate>() {

            @Override
            public void contentReplaced() {
                cacheListenerSupport.fireContentReplaced();
            }

            @Override
            public void itemAdded(MultiMethodReportTemplate addedItem) {
                cacheListenerSupport.fireItemAdded(addedItem);
            }

            @Override
            public void itemUpdated(MultiMethodReportTemplate oldItem, MultiMethodReportTemplate newItem) {
                cacheListenerSupport.fireItemUpdated(oldItem, newItem);
            }

            @Override
            public void itemDeleted(MultiMethodReportTemplate deletedItem) {
                cacheListenerSupport.fireItemDeleted(deletedItem);
            }

        };
    }
}
