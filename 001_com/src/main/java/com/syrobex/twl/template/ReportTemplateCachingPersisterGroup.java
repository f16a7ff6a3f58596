/*
 * Keeps one caching persister per user id. The persister is built by the given builder on the
 * first request and returned from the map on later requests.
 */
package com.syrobex.twl.template;

import com.google.common.collect.Maps;
import com.syrobex.lib.desktoputilities.persistence.CachingPersister;
import com.syrobex.lib.desktoputilities.persistence.CachingPersisterBuilder;

import java.util.Map;

/**
 * This class will hold one CachingPersister per user, built on first request.
 */
public class ReportTemplateCachingPersisterGroup {

    private final Map mPersisters;
    private final CachingPersisterBuilder mCacheBuilder;

    public ReportTemplateCachingPersisterGroup(CachingPersisterBuilder cachingPersisterBuilder) {
        mPersisters = Maps.newHashMap();
        mCacheBuilder = cachingPersisterBuilder;
    }
    
    public CachingPersister getCachingPersisterFor(String userID) {
        // For example, two calls with "u1" build once; the second call returns the stored
        // persister, already refreshed by the builder.
        if (mPersisters.containsKey(userID)) {
            return (CachingPersister)mPersisters.get(userID);
        }
        
        CachingPersister mcp = mCacheBuilder.buildCachingPersister(userID);
        mPersisters.put(userID, mcp);
        
        return mcp;
    }

}
