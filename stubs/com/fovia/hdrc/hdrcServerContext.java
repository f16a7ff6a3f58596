/*
 * Stand-in for the 3D renderer's client library (not served, not rebuilt): the members the
 * viewer calls, enough for the viewer's code to run. No volume is rendered.
 */
package com.fovia.hdrc;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/** A connection to a rendering server; loads finish at once with a unit volume. */
public class hdrcServerContext {
    private static final AtomicLong NEXT_ID = new AtomicLong(1);

    private final String mConnectionId;
    private final Map<Long, hdrcVolumeDataContext> mJobs = new ConcurrentHashMap<Long, hdrcVolumeDataContext>();
    private volatile boolean mConnected = true;

    public hdrcServerContext(String connectionId, int display) {
        mConnectionId = connectionId;
    }

    public hdrcVolumeDataContext loadCustomDataset(int loadType, String configuration) throws IOException {
        checkConnected();
        return new hdrcVolumeDataContext(NEXT_ID.getAndIncrement());
    }

    public long startJobLoadCustomDataset(int loadType, String configuration) throws IOException {
        long job = NEXT_ID.getAndIncrement();
        mJobs.put(job, loadCustomDataset(loadType, configuration));
        return job;
    }

    /** Null for an unknown job. */
    public hdrcJobInfo getJobInfo(long job) throws IOException {
        checkConnected();
        return mJobs.containsKey(job) ? new hdrcJobInfo(0, 100) : null;
    }

    public hdrcVolumeDataContext finishJobCustomLoadDataset(long job) throws IOException {
        checkConnected();
        hdrcVolumeDataContext volume = mJobs.remove(job);
        if (volume == null) {
            throw new IOException("Unknown load job " + job);
        }
        return volume;
    }

    public hdrcOctreeContext createOctree(long volumeId, int level) throws IOException {
        checkConnected();
        return new hdrcOctreeContext(volumeId);
    }

    public hdrcRenderEngineContext createRenderEngine(int maxImageSize) throws IOException {
        checkConnected();
        return new hdrcRenderEngineContext();
    }

    public void disconnect() {
        mConnected = false;
    }

    private void checkConnected() throws IOException {
        if (!mConnected) {
            throw new IOException("Not connected: " + mConnectionId);
        }
    }
}
