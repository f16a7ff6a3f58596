/*
 * Loads the opencv_java native library once and reports whether it loaded; the setup method is
 * synchronized, and the enabled flag is volatile so callers read the result without locking.
 */
package com.syrobex.lib.rendering.opencv;

import com.syrobex.lib.logging.DebugManager;

public class OpencvLibUtils {

    private static boolean mIsSetupDone = false;
    private static volatile boolean mIsOpencvEnabled = false;

    /**
     * Loads the OpenCV JNI library once and records whether it is available.
     */
    public static synchronized void setupOpenCV() {
        if (mIsSetupDone) {
            return;
        }
        try {
            System.loadLibrary("opencv_java");
            mIsSetupDone = true;
            mIsOpencvEnabled = true;
        } catch (Throwable e) {
            DebugManager.getDefault().printException("OpenCV JNI cannot be initialized.", e);
        }
        // Marks setup done even after a failed load, so later calls never retry and OpenCV stays
        // disabled.
        mIsSetupDone = true;
    }

    public static boolean isOpencvEnabled() {
        return mIsOpencvEnabled;
    }

}
