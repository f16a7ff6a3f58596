package com.syrobex.multimethodreporting.lib;

import java.util.Date;

/**
 * How far the server has got in loading an author's report templates, and when it last changed
 * them.
 */
public class ReportTemplateServerStatus {

    public enum UpdateStatus {
        UNINITIALIZED, INITIALIZING, SYNCHRONIZING, SYNCHRONIZED
    }

    private final String mAuthorId;
    private final UpdateStatus mStatus;
    private final Date mLastUpdated;

    public ReportTemplateServerStatus(String authorId, UpdateStatus status, Date lastUpdated) {
        mAuthorId = authorId;
        mStatus = status;
        mLastUpdated = lastUpdated;
    }

    public String getAuthorId() {
        return mAuthorId;
    }

    public UpdateStatus getStatus() {
        return mStatus;
    }

    public Date getLastUpdated() {
        return mLastUpdated;
    }

    /**
     * True when the templates of this status predate the given time; templates never updated are
     * older than any time, and no time is newer than them.
     */
    public boolean isOlder(Date lastUpdated) {
        if (lastUpdated == null) {
            return false;
        }
        return mLastUpdated == null || mLastUpdated.before(lastUpdated);
    }
}
