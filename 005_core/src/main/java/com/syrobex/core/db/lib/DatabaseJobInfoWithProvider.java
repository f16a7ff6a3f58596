/*
 * Pairs a job's Guice key with the provider that creates it, so a caller can identify a job and
 * later obtain an instance through it. Neither value is checked for null.
 */
package com.syrobex.core.db.lib;

import com.google.inject.Key;
import com.google.inject.Provider;

/**
 * A registered database job: its key and the provider that creates it.
 */
public class DatabaseJobInfoWithProvider {

    private final Key<? extends DatabaseJob> mJobKey;
    private final Provider<? extends DatabaseJob> mProvider;

    public DatabaseJobInfoWithProvider(Key<? extends DatabaseJob> jobKey, Provider<? extends DatabaseJob> provider) {
        mJobKey = jobKey;
        mProvider = provider;
    }

    public Key<? extends DatabaseJob> getJobKey() {
        return mJobKey;
    }

    public Provider<? extends DatabaseJob> getProvider() {
        return mProvider;
    }
}
