package com.syrobex.tools.lib.threading;

import com.syrobex.lib.logging.DebugUtilities;

import java.lang.management.ManagementFactory;
import java.lang.management.ThreadInfo;
import java.lang.management.ThreadMXBean;

/**
 * Writes the state of the JVM's threads to the log: a dump of every thread, and the threads caught
 * in a deadlock.
 */
public class ThreadMonitor {
    private final ThreadMXBean mThreads = ManagementFactory.getThreadMXBean();

    /**
     * Logs every live thread with its stack and the locks it holds or waits for.
     */
    public void threadDump() {
        StringBuilder dump = new StringBuilder("Thread dump:\n");
        ThreadInfo[] infos = mThreads.dumpAllThreads(true, true);
        for (int i = 0; i < infos.length; i++) {
            dump.append(describe(infos[i]));
        }
        DebugUtilities.printTrace(dump.toString());
    }

    /**
     * Logs the deadlocked threads, if any.
     *
     * @return true when a deadlock was found.
     */
    public boolean findDeadlock() {
        long[] ids = mThreads.findDeadlockedThreads();
        if (ids == null) {
            return false;
        }
        StringBuilder report = new StringBuilder("Deadlock found between " + ids.length + " threads:\n");
        ThreadInfo[] infos = mThreads.getThreadInfo(ids, true, true);
        for (int i = 0; i < infos.length; i++) {
            report.append(describe(infos[i]));
        }
        DebugUtilities.printError(report.toString());
        return true;
    }

    private static String describe(ThreadInfo info) {
        if (info == null) {
            return "";
        }
        StringBuilder text = new StringBuilder();
        text.append('"').append(info.getThreadName()).append("\" id=").append(info.getThreadId()).append(' ')
                .append(info.getThreadState());
        if (info.getLockName() != null) {
            text.append(" on ").append(info.getLockName());
        }
        if (info.getLockOwnerName() != null) {
            text.append(" owned by \"").append(info.getLockOwnerName()).append('"');
        }
        text.append('\n');
        StackTraceElement[] stack = info.getStackTrace();
        for (int i = 0; i < stack.length; i++) {
            text.append("\tat ").append(stack[i]).append('\n');
        }
        return text.append('\n').toString();
    }
}
