/*
 * Decides whether volume rendering runs on the local VRS or on a remote one. Host facts are static
 * and shared by all instances. The first constructor that finds no CPU count set probes the CPU
 * count and the 32-bit Windows flag, while physical memory is known only if
 * setPhysicalMemoryInBytes is called. Each instance converts its MB limits to bytes and logs its
 * configuration. useLocalVrs then weighs the forcing flags against the workstation checks for a
 * given volume.
 */
package com.syrobex.volumerendering.lib.client;

import com.syrobex.tools.lib.PlatformUtilities;
import com.syrobex.volumerendering.lib.logging.Logger;
import com.syrobex.volumerendering.lib.logging.Message;
import com.syrobex.volumerendering.lib.logging.Message.MessageEnum;
import com.syrobex.volumerendering.lib.logging.Message.Type;

import java.lang.management.ManagementFactory;

public class ServiceChooser {

    public static final int MINIMUM_CPU_CORES = 4;
    public static final long MINIMUM_PHYSICAL_MEMORY_IN_MB = 2 * 1024;
    public static final long MAXIMUM_VOLUME_SIZE_FOR_32BIT_IN_MB = 250;

    /**
     * Zero means unknown, and hasMinimumPhysicalMemory then treats memory as sufficient.
     */
    private static long mPhysicalMemory = 0;
    private static int mNumCpus = 0;
    private static boolean mIsWindows32 = false;

    private final long mMinimumPhysicalMemory;
    private final long mMaximumVolumeSizeFor32bit;
    private final int mMinimumCpus;

    private final boolean mCanUseRemoteVrs;
    private final boolean mAlwaysUseLocalVrs;
    private final boolean mAlwaysUseRemoteVrs;

    private final SessionIdProvider mSessionIdProvider;

    public ServiceChooser(SessionIdProvider sessionIdProvider, boolean canUseRemoteVrs, int minimumCpus,
        long minimumPhysicalMemoryInMb, long maximumVolumeSizeFor32bitInMb, boolean alwaysUseLocalVrs,
        boolean alwaysUseRemoteVrs)  {
        // The probe runs only while no count is set. A setNumberOfCpus call made first therefore
        // keeps its value and skips both probes, and later instances reuse the first probe's
        // results.
        if (mNumCpus == 0) {
            mNumCpus = ManagementFactory.getOperatingSystemMXBean().getAvailableProcessors();
            mIsWindows32 = PlatformUtilities.isWindows32();
        }

        mSessionIdProvider = sessionIdProvider;
        mCanUseRemoteVrs = canUseRemoteVrs;
        mMinimumCpus = minimumCpus;
        // Limits are stored in bytes: the default 2048 MB becomes 2,147,483,648 and the 250 MB
        // volume limit becomes 262,144,000.
        mMinimumPhysicalMemory = minimumPhysicalMemoryInMb * 1024 * 1024;
        mMaximumVolumeSizeFor32bit = maximumVolumeSizeFor32bitInMb * 1024 * 1024;

        mAlwaysUseLocalVrs = alwaysUseLocalVrs;
        mAlwaysUseRemoteVrs = alwaysUseRemoteVrs;

        Logger
            .getGlobalLogger()
            .log(
                "c09cddaa-24fc-4523-b00d-84f678b930c1",
                ChooserMessage.CONFIGURATION,
                mSessionIdProvider.getSessionId(),
                Boolean.toString(mCanUseRemoteVrs),
                Boolean.toString(mAlwaysUseLocalVrs),
                Boolean.toString(mAlwaysUseRemoteVrs),
                Boolean.toString(hasMinimumPhysicalMemory()),
                Long.toString(mPhysicalMemory),
                Boolean.toString(hasMinimumCpuCores()),
                Integer.toString(mNumCpus));

    }

    public ServiceChooser(SessionIdProvider sessionIdProvider, boolean canUseRemoteVrs,
        boolean alwaysUseLocalVrs, boolean alwaysUseRemoteVrs) {
        this(sessionIdProvider, canUseRemoteVrs, MINIMUM_CPU_CORES, MINIMUM_PHYSICAL_MEMORY_IN_MB,
            MAXIMUM_VOLUME_SIZE_FOR_32BIT_IN_MB, alwaysUseLocalVrs, alwaysUseRemoteVrs);
    }

    public static void setPhysicalMemoryInBytes(long physicalMemory) {
        mPhysicalMemory = physicalMemory;
    }

    public boolean alwaysUseLocalVrs() {
        return mAlwaysUseLocalVrs;
    }

    /**
     * Precedence: forced local wins. Next, an incapable workstation goes remote, but only when
     * remote is allowed. Then forced remote applies, and otherwise the answer is local. For
     * example, with remote allowed, 2 CPUs against a minimum of 4 and no forcing, the result is
     * false.
     */
    public boolean useLocalVrs(VolumeSourceDataset volume) {
        if (mAlwaysUseLocalVrs) {
            return true;
        }

        if (mCanUseRemoteVrs && workstationIsNotCapable(volume)) {
            return false;
        }

        if (mAlwaysUseRemoteVrs) {
            return false;
        }

        return true;
    }

    boolean useRemoteVrs() {
        // Independent of volume and hardware, this is true whenever remote is allowed and local is
        // not forced.
        return !mAlwaysUseLocalVrs && mCanUseRemoteVrs;
    }

    boolean workstationIsNotCapable(VolumeSourceDataset volume) {
        return !hasMinimumPhysicalMemory() || !hasMinimumCpuCores()
            || !volumeSizeMeetsMemoryRequirements(volume);
    }

    boolean volumeSizeMeetsMemoryRequirements(VolumeSourceDataset volume) {
        // With no volume to size, the size check passes.
        if (volume == null) {
            return true;
        }
        long volumeSizeInBytes = volume.getVolumeSizeInBytes();
        // Size matters only on 32-bit Windows. A 300,000,000-byte volume exceeds 262,144,000, so
        // it fails and is logged as 286 MB after integer division.
        if (mIsWindows32 && volumeSizeInBytes > mMaximumVolumeSizeFor32bit) {
            long volumeMB = volumeSizeInBytes / (1024 * 1024);
            Logger
                .getGlobalLogger()
                .log(
                    "893866f4-8c22-401d-82db-cf6d6e04de51",
                    ChooserMessage.VOLUME_TOO_LARGE_FOR_32BIT,
                    mSessionIdProvider.getSessionId(),
                    volume.getInstanceUid(),
                    Long.toString(volumeMB));
            return false;
        }
        return true;
    }

    boolean hasMinimumPhysicalMemory() {
        // With 1,073,741,824 bytes recorded against the 2048 MB default, this returns false.
        return mPhysicalMemory == 0 || mPhysicalMemory >= mMinimumPhysicalMemory;
    }

    boolean hasMinimumCpuCores() {
        return mNumCpus >= mMinimumCpus;
    }

    static void setNumberOfCpus(int numCpus) {
        mNumCpus = numCpus;
    }

    static void setIsWindows32(boolean isWindow32) {
        mIsWindows32 = isWindow32;
    }

    enum ChooserMessage implements MessageEnum {

        VOLUME_TOO_LARGE_FOR_32BIT(
            Type.INFO,
            " PACS session {1} requires a volume for series {2} that is too large ({3}MB) for 32bit Windows.", "sessionId",
            "seriesInstanceId"),

        /**
         * After the session id in {1}, placeholders {2} to {8} take the values logged by the
         * constructor, in the same order.
         */
        CONFIGURATION(
            Type.ALWAYS,
            "PACS session {1} VRS choosing configuration:\n"
                + "    - can use a remote VRS: {2}\n"
                + "    - will always use the local VRS: {3}\n"
                + "    - will always use the remote VRS: {4}\n"
                + "    - The workstation hardware capability for local volume rendering:\n"
                + "         - meets minimum amount of physical memory: {5} size={6} bytes\n"
                + "         - meets minimum number of cpus: {7} num={8}    ", "sessionId", "canUseRemoteVrs",
            "alwaysUseLocalVrs", "alwaysUseRemoteVrs", "hasMinimumPhysicalMemory", "physicalMemory",
            "hasMinimumCpuCores", "numCpus");

        private final Message mMessage;

        private ChooserMessage(Type type, String messageFormat, String... argumentNames) {
            mMessage = new Message(type, messageFormat, argumentNames);
        }

        @Override
        public Message getMessage() {
            return mMessage;
        }

    }

    /**
     * Supplies the session id included in each message this class logs.
     */
    public interface SessionIdProvider {
        String getSessionId();
    }

}
