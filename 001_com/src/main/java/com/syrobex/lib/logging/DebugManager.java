/*
 * Holds process-wide logging state in static fields: a global Debug, a per-thread Debug override,
 * an optional shared PrintWriter sink and a ring-buffer flag. getDefault picks the Debug to use by
 * checking the calling thread's override, then a caller-supplied fallback, then the global one.
 * The sink is swapped atomically and the writer it replaces is closed. The ring-buffer flag is
 * only stored and read here.
 */
package com.syrobex.lib.logging;

import FileUtilities.FileOperations;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.concurrent.atomic.AtomicReference;

public class DebugManager
{
    private static Debug mGlobalDefault = new Debug("UNKNOWN", "stdout", "ALL");
    private static ThreadLocal mThreadDefault                              = new ThreadLocal();
    private static AtomicReference mGlobalSink = new AtomicReference();
    /**
     * The field is volatile so a change made on one thread is seen by readers on other threads.
     */
    private static volatile boolean mIsRingBufferEnabled = false;

    private DebugManager()
    {
    }

    public static void setGlobalDefault(Debug debug)
    {
        mGlobalDefault = debug;
    }

    public static Debug getGlobalDefault()
    {
        return mGlobalDefault;
    }

    /**
     * After this the global default is null, so getDefault returns null on any thread with no
     * override and no fallback given.
     */
    public static void closeGlobalDefault()
    {
        mGlobalDefault.close();
        mGlobalDefault = null;
    }

    public static void setDefault(Debug debug)
    {
        mThreadDefault.set(debug);
    }

    /**
     * Only the calling thread's override is closed; other threads keep theirs, and the global
     * default is untouched.
     */
    public static void closeDefault()
    {
        Debug debug = (Debug)mThreadDefault.get();
        if(debug != null)
        {
            debug.close();
            mThreadDefault.set(null);
        }
    }

    public static Debug getDefault()
    {
        return getDefault(null);
    }

    /**
     * With no thread override, getDefault(d) returns d while getDefault(null) returns the global
     * default.
     */
    public static Debug getDefault(Debug defaultDebug)
    {
        Debug result = null;
        Debug threadDebug = (Debug)mThreadDefault.get();

        if(threadDebug != null)
        {
            result = threadDebug;
        }
        else if (defaultDebug != null)
        {
            result = defaultDebug;
        }
        else
        {
            result = getGlobalDefault();
        }

        return result;
    }

    public static boolean isDefaultSet()
    {
        return mThreadDefault.get() != null;
    }

    public static void enableGlobalSink(String filename) throws IOException
    {
        changeGlobalSink(newPrintWriter(filename));
    }

    /**
     * "stdout" is matched exactly. Any other value is a file path: its parent directory is created
     * if needed, and the file is opened in append mode with auto-flush on println.
     */
    private static PrintWriter newPrintWriter(String filename) throws IOException
    {
        final PrintWriter printWriter;
        if("stdout".equals(filename))
        {
            printWriter = new PrintWriter(System.out)
            {
                // Closing this sink only flushes it, so System.out stays open for later output.
                public void close()
                {
                    flush();
                }
            };
        }
        else
        {
            File file = new File(filename);
            File fileDirectory = file.getParentFile();
            if(fileDirectory != null && !FileOperations.createDirectory(fileDirectory))
            {
                throw new IOException("Unable to create directory for file '" + filename + "'");
            }
            printWriter = new PrintWriter(new FileWriter(file, true), true);
        }
        return printWriter;
    }

    public static void disableGlobalSink()
    {
        changeGlobalSink(null);
    }

    private static void changeGlobalSink(PrintWriter globalSink)
    {
        // Swaps atomically, then closes the old writer so it is not leaked.
        PrintWriter existing = (PrintWriter)mGlobalSink.getAndSet(globalSink);
        if (existing != null)
        {
            existing.close();
        }
    }

    public static boolean isGlobalSinkEnabled()
    {
        return (mGlobalSink.get() != null);
    }

    /**
     * Does nothing when no sink is enabled, so callers need not check isGlobalSinkEnabled first.
     */
    public static void printToGlobalSink(String message)
    {
        PrintWriter globalSink = (PrintWriter)mGlobalSink.get();
        if (globalSink != null)
        {
            globalSink.println(message);
        }
    }

    public static void enableRingBuffer()
    {
        mIsRingBufferEnabled = true;
    }

    public static void disableRingBuffer()
    {
        mIsRingBufferEnabled = false;
    }

    public static boolean isRingBufferEnabled()
    {
        return mIsRingBufferEnabled;
    }

}
