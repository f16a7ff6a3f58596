/*
 * Filters timestamped log lines for one component and writes them to a file or standard output,
 * and forwards each line to listeners for a global sink and an in-memory ring buffer. Each print
 * call first decides whether the key is accepted locally, using the enabled key set and its '-'
 * exceptions. printMessage then builds one Entry, dispatches it to interested listeners, and
 * writes it locally if printToLocalAllowed agrees. On writes at least ten seconds apart, that
 * check stats the file, reopening it when its device or inode changed and refusing the write once
 * it exceeds the critical size. When the ring buffer is enabled, errors make it replay its recent
 * entries into the local output. Timers, timestamped rotation and per-identifier child loggers
 * share this state, and initialize or setFilename must run before anything is written locally.
 */
package com.syrobex.lib.logging;

import DataStructures.Pair;

import FileUtilities.FileNaming;
import FileUtilities.FileOperations;

import StringUtilities.PrintfFormat;
import StringUtilities.StringCheck;
import StringUtilities.StringSplit;
import StringUtilities.ToString;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.gnu.posix.PFile;
import org.gnu.posix.StatInfo;

public class Debug implements FileLog
{
    /**
     * Shared by all Entry instances; createLogLine locks on it because SimpleDateFormat keeps
     * mutable state and is not thread-safe.
     */
    static final SimpleDateFormat DATE_FORMATTER = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

    // Keys intended for regular usage
    //
    private static final String ALL        = "ALL";
    /**
     * Special key: isKeyAccepted accepts it whatever the key set holds, unless it is listed as an
     * exception, and Entry leaves it out of the log line.
     */
    static final String ALWAYS     = "ALWAYS";
    static final String TRACE      = "TRACE";
    static final String DEBUG      = "DEBUG";
    static final String WARNING    = "WARNING";
    private static final String PROFILE    = "PROFILE";

    /**
     * Joins a base key with a sub-tag, as in "TRACE:tag", and a component name with an identifier.
     */
    private static final String TAG_SEPARATOR = ":";

    private Set mDebugHash = new HashSet();     // This hash table determines what gets printed out.
    /**
     * Entries given with a leading '-' are stored here without the dash. They also block ALWAYS,
     * but have no effect when neither ALL nor ALWAYS applies, because isKeyAccepted then only
     * consults mDebugHash.
     */
    private Set mExceptions = new HashSet();    // Contains all the keys that should not be printed if
                                                // mDebugHash contains "ALL".
    private String mComponentName;
    private String mFilename = "";      // filename
    private PrintWriter mPrintWriter;
    private boolean mIsRegularFile;  // true if the current `mPrintWriter` is not `System.out`
    /**
     * A file larger than this makes checkFile refuse the local write; the default is
     * CRITICAL_SIZE.
     */
    private long mCriticalSizeInBytes;
    /**
     * When true, initialize renames an existing log file aside before opening; the three-argument
     * constructor clears it so that file is appended to instead.
     */
    private boolean mMoveCurrentExistingFile = true;
    private boolean mPrintThreadId = false;

    private Map mTimers = new HashMap();        // Set of timers
    private Date mProfileTimestamp = null;      // Utility information for profiles
    /**
     * Compared with each new stat in checkFile; null while writing to stdout or when stat info
     * could not be read.
     */
    private StatInfo mOldStat;    // Old device and inode numbers, if available
    /**
     * The constructor installs exactly two: the global sink and a ring buffer, so each instance,
     * identified copies included, has its own ring buffer.
     */
    private DebugMessageListener[] mListeners = null;
    /**
     * Starts at zero, so the first throttleCheck call passes.
     */
    private long mLastThrottle;         // Last time the throttleCheck() function was called
    private static final long CRITICAL_SIZE = 1596700000;    // Roughly 1.5 Gigs

    static final  String HOST_NAME;

    /**
     * Resolved once when the class loads and stamped into every log line; "N/A" when the local
     * host name cannot be resolved.
     */
    static
    {
        String hostName;

        try {
	        hostName = InetAddress.getLocalHost().getHostName();
        }
        catch (UnknownHostException ex)
        {
	        hostName = "N/A";
        }

        HOST_NAME = hostName;
    }

    // If possible, avoid checking too often.  Only perform file descriptor checks if 10000 msec has elapsed.
    //
    private static long CHECK_INTERVAL_MILLIS = 10000;

    private static final String ERROR_SEPARATOR = "*************************";

    private static final PrintfFormat SECONDS_TRIMMED_FORMAT = new PrintfFormat("%.3f");

    /**
     * Static, so once the native stat library is found missing, no instance tries it again.
     */
    private static boolean mHaveJPosix = true;

    /**
     * Leaves mPrintWriter null, so nothing is written locally until initialize or setFilename
     * opens an output; listeners still receive dispatched entries.
     */
    public Debug()
    {
        mCriticalSizeInBytes = CRITICAL_SIZE;
        mListeners = new DebugMessageListener[] { newGlobalSinkListener(), new ListenerWithRingBuffer(this) };
    }

    private static DebugMessageListener newGlobalSinkListener()
    {
        // Forwards the cached log line of each entry to DebugManager's global sink, and only while
        // that sink is enabled.
        return new DebugMessageListener()
        {
            public boolean wantMessage()
            {
                return DebugManager.isGlobalSinkEnabled();
            }

            public void handleMessage(Entry entry)
            {
                DebugManager.printToGlobalSink(entry.getLogLine());
            }

            public void errorOccurred() {
                // Not needed for this listener.
            }
        };
    }

    /**
     * mMoveCurrentExistingFile is cleared before initialize, so an existing log file at aFilename
     * is appended to rather than renamed aside.
     */
    public Debug(String aComponentName, String aFilename, String aKeyList)
    {
        this();
        mMoveCurrentExistingFile = false;

        initialize(aComponentName, aFilename, aKeyList);
    }

    /**
     * Copies the filtering and formatting settings into fresh sets, so later key changes on the
     * copy do not affect the source. Timers, the output file and the ring buffer are not shared.
     */
    private Debug(Debug aDebug)
    {
        this();

        mDebugHash = new HashSet(aDebug.mDebugHash);
        mExceptions = new HashSet(aDebug.mExceptions);
        mComponentName = aDebug.mComponentName;
        mPrintThreadId = aDebug.mPrintThreadId;
        mCriticalSizeInBytes = aDebug.mCriticalSizeInBytes;
        mMoveCurrentExistingFile = aDebug.mMoveCurrentExistingFile;
    }

    /**
     * Returns a child logger whose component name is "<component>:<identifier>" and whose file
     * sits beside this one with the identifier worked into its name; setFilename opens that file
     * in append mode without renaming an existing one.
     */
    public Debug getIdentifiedDebug(String aIdentifier)
    {
        Debug dbg = new Debug(this);
        dbg.setComponentName(mComponentName + TAG_SEPARATOR + aIdentifier);
        dbg.setFilename(computeIdentifiedPath(aIdentifier));

        return dbg;
    }

    /**
     * The identifier goes between the two parts FileNaming.splitExtension returns, joined by an
     * underscore, and the result keeps this file's parent directory. Throws when output is stdout,
     * including after a failed open fell back to it, or when the identifier contains '/', '\' or
     * ':'.
     */
    public String computeIdentifiedPath(String aIdentifier)
    {
        if ("stdout".equals(mFilename))
        {
            throw new IllegalStateException("cannot create identified Debug object for stdout");
        }

        if (aIdentifier.matches(".*?[\\/\\\\:].*"))
        {
            throw new IllegalArgumentException("bad identifier (contains path characters): " + aIdentifier);
        }

        File file = new File(mFilename);

        Pair split_ext = FileNaming.splitExtension(file);
        String name = ((String)split_ext.getFirst()) + "_" + aIdentifier + ((String)split_ext.getSecond());

        File new_file = new File(file.getParent(), name);

        return new_file.getPath();
    }

    @Override
    public String toString()
    {
        return super.toString() + ": " +  (mIsRegularFile ? mFilename : "(stdout)");
    }

    /**
     * Only a regular file is closed, so System.out stays open; the writer reference is kept.
     */
    public synchronized void close()
    {
        if (mIsRegularFile && mPrintWriter != null)
        {
            mPrintWriter.close();
        }
    }

    public PrintWriter getFile()  { return mPrintWriter; }
    /* (non-Javadoc)
     * @see com.syrobex.lib.logging.FileLog#getFilename()
     */
    public String   getFilename() { return mFilename; }

    // Timer functions
    //
    public void startTimer(String timerName, String description)
    {
        // Starting a timer under an existing name overwrites its start time.
        mTimers.put(timerName, new Date());
        printStartTimerMsg(timerName, description);
    }

    public void printStartTimerMsg(String timerName, String description)
    {
        String msg;

        if (description == null)
            msg = "--> Start (timer " + timerName + ")";
        else
            msg = "--> Start: " + description + " (timer " + timerName + ")";

        print(PROFILE, msg);
    }

    public void startTimer(String timerName) { startTimer(timerName, null); }

    /**
     * Reads the timer only when the PROFILE line will go somewhere, so an unknown timer name
     * throws only in that case; otherwise this returns true. The global sink check lets the line
     * reach listeners even when PROFILE is off locally. Example: 1500 ms elapsed prints "1.5 sec".
     */
    public boolean printElapsedTime(String timerName, String elapsedMsg)
    {
        boolean keyAccepted = isKeyAccepted(PROFILE);

        if (keyAccepted || DebugManager.isGlobalSinkEnabled())
        {
            long elapsedTime = getElapsedTime(timerName);
            return printMessage(PROFILE,
                                "<-- Elapsed: " + (elapsedTime / 1000.0) + " sec: " + elapsedMsg + " (timer " + timerName + ")",
                                false, keyAccepted);
        }

        return true;
    }

    /**
     * Same output as printElapsedTime, but the caller supplies the duration in milliseconds, so no
     * timer lookup happens.
     */
    public void printElapsedTimeMsg(String timerName, String elapsedMsg, long elapsedTime)
    {
        boolean keyAccepted = isKeyAccepted(PROFILE);

        if (keyAccepted || DebugManager.isGlobalSinkEnabled())
        {
            printMessage(PROFILE, "<-- Elapsed: " + (elapsedTime / 1000.0) + " sec: " + elapsedMsg + " (timer " + timerName + ")",
                         false, keyAccepted);
        }
    }


    public boolean printElapsedTimeAndRemove(String timerName, String elapsedMsg)
    {
        // The timer is removed even when printing was skipped or failed.
        boolean returnCode = printElapsedTime(timerName, elapsedMsg);
        removeTimer(timerName);

        return returnCode;
    }

    public long getElapsedTime(String timerName)
    {
        Date startDate = (Date) mTimers.get(timerName);
        if (startDate == null)
        {
            // Raised when the timer was never started or was already removed.
            throw new NullPointerException("Unknown timer " + timerName);
        }

        long currTime = System.currentTimeMillis();
        return currTime - startDate.getTime();
    }

    public void removeTimer(String timerName)
    {
        if (mTimers.containsKey(timerName))
        {
            mTimers.remove(timerName);
        }
    }

    /*
     *   Functions for keeping track of profiles.
     */
    @Deprecated
    public void setProfile(String profileName)
    {
        if (! isKeyAccepted(PROFILE))
            return;

        mProfileTimestamp = new Date();
        print(PROFILE, "Setting profile: " + profileName);
    }

    @Deprecated
    public void printProfile(String profileName)
    {
        // Relies on mProfileTimestamp from an earlier setProfile call made while PROFILE was
        // accepted. Example: 2345 ms elapsed formats as "2.345".
        if (! isKeyAccepted(PROFILE))
            return;

        long currTime = System.currentTimeMillis();
        double elapsedTime = (double) (currTime - mProfileTimestamp.getTime()) / 1000.0;
        String elapsed = SECONDS_TRIMMED_FORMAT.sprintf(elapsedTime);
        print(PROFILE, "Elapsed time [" + elapsed + "] seconds: " + profileName);
    }

    @Deprecated
    public void setAppendToFile(boolean aAppendToFile)
    {
        // Appending is the inverse of moving: true here keeps the existing file and appends to it.
        setMoveCurrentExistingFile(!aAppendToFile);
    }

    // Use to initialise or re-initialize the debugging session
    //
    public boolean initialize(String aComponentName, String aFilename,
                              String[] allowedKeys, long aCriticalSize)
    {
        mComponentName = aComponentName;
        if (mMoveCurrentExistingFile)
        {
            // The move happens before setFilename opens the file, so the renamed file keeps the
            // old contents and the new writer starts an empty file at aFilename.
            moveCurrentExistingFile(aFilename);
        }
        
        // Keys are added to the existing sets rather than replacing them.
        setAllKeys(allowedKeys);

        boolean returnCode = setFilename(aFilename);

        return returnCode;
    }

    public boolean initialize(String aComponentName, String aFilename, String aKeyList)
    {
        return initialize(aComponentName, aFilename, splitKeys(aKeyList));
    }

    public boolean initialize(String aComponentName, String aFilename, String[] allowedKeys)
    {
        return initialize(aComponentName, aFilename, allowedKeys, 0);
    }

    public boolean initialize(String aComponentName, String aFilename)
    {
        // With an empty key array, only ALWAYS messages and keys added earlier are printed
        // locally.
        String[] allowedKeys = {};
        return initialize(aComponentName, aFilename, allowedKeys, 0);
    }

    public void setMoveCurrentExistingFile(boolean aMoveCurrentFile)
    {
        mMoveCurrentExistingFile = aMoveCurrentFile;
    }

    /*
     *   Setting the critical file size
     */
    public void setCriticalFileSizeInBytes(long sizeInBytes)
    {
        mCriticalSizeInBytes = sizeInBytes;
    }

    /*
     *    THese functions set run time variables
     */
    public synchronized void setComponentName(String componentName)
    {
        mComponentName = componentName;
    }

    public synchronized String getComponentName()
    {
        String s = mComponentName != null ? mComponentName : "";

        return s;
    }

    /**
     * Allows for printing the thread ID in the logging string.  This is not advisable in production environments
     * since it takes up space; however, it may be useful in development environments.
     *
     * @param printThreadId True - ID will be printed.  false - it won't be printed.
     */
    public synchronized void setPrintThreadId(boolean printThreadId)
    {
        mPrintThreadId = printThreadId;
    }

    /*
     *   Prints out the keys searched for in this Debug class.
     */
    public synchronized void printMap()
    {
        // Lists enabled keys only, one "Got key: " line each, without exceptions. It prints
        // nothing when the set is empty and goes out as an ALWAYS message, so key filtering does
        // not apply.
        StringBuilder builder = new StringBuilder();
        for (Iterator iter = mDebugHash.iterator(); iter.hasNext();)
        {
            String key = (String) iter.next();
            if (builder.length() != 0)
            {
                builder.append("\n");
            }

            builder.append("Got key: ").append(key);
        }

        String output = builder.toString();
        if (!StringCheck.isStringEmpty(output))
        {
            printAlways(output);
        }
    }

    /**
     * Turns off debugging by clearing out all allowed keys.
     */
    public synchronized void turnOff() { mDebugHash.clear(); }

    /*
     *    Replaces the accepted keys with those of the sequence "A|B|C".
     */
    public void resetKeys(String keydata)
    {
        String[] keys = splitKeys(keydata);
        resetKeys(keys);
    }

    public synchronized void resetKeys(String[] keys)
    {
        // Clears only the enabled keys; exceptions from earlier calls stay, and new '-' entries
        // are added to them.
        mDebugHash.clear();
        setAllKeys(keys);
    }

    /*
     *    Retrieval of keys in this class
     */

    /**
     * Returns whether key is enabled. The key "ALWAYS" is special and always matches.
     * For other keys, "ALL" counts as a match so if the key is not found but "ALL" is
     * set, the key matches.
     * In these two cases, keys matching exceptions will not match. This can be used to
     * filter out things in debug when using ALL.
     * e.g. ALL|-TRACE means TRACE will be filtered out - i.e. not match at all.
     * @param aKey  key in question
     * @return true if key should be accepted for this Debug object.
     */

    public synchronized boolean isKeyAccepted(String aKey)
    {
        // Example: with "ALL|-TRACE", TRACE is rejected and DEBUG accepted. With "DEBUG|-TRACE"
        // the exceptions are never consulted, and TRACE fails only because it is not listed. Keys
        // such as "TRACE:tag" must be listed exactly or covered by ALL.
        if (ALWAYS.equals(aKey) || mDebugHash.contains(ALL))
        {
            if (mExceptions.isEmpty())
            {
                return true;
            }
            else
            {
                return !mExceptions.contains(aKey);
            }
        }
        return mDebugHash.contains(aKey);
    }

    /**
     *  Returns the accepted set of tags from this Debug object.
     *  If you go Debug d1 =
     *  new Debug("aaa", "xx", "TRACE|DEBUG|-WARN")
     *
     *  this function will return TRACE|DEBUG|-WARN regardless of the size of the set mDebugHash
     **/
    public synchronized String getAcceptedKeys()
    {
        // HashSet iteration has no fixed order, so keys may come out in a different order than
        // given. Exceptions follow, each as "|-key", and the string can be fed back to resetKeys.
        StringBuffer sb = new StringBuffer();
        for (Iterator iter = mDebugHash.iterator(); iter.hasNext();)
        {
            String tag = (String) iter.next();
            sb.append(tag);
            if (iter.hasNext())
                sb.append("|");
        }
        for (Iterator iter = mExceptions.iterator(); iter.hasNext();)
        {
            String tag = (String) iter.next();
            sb.append("|-").append(tag);
        }

        return sb.toString();
    }


    /*************************************************************************
     *  PRINTING OUT FUNCTIONS
     ************************************************************************/
    public boolean print(String aKey, String aMessage)
    {
        // Returns false only when the key was accepted but the local write was refused or failed;
        // an unaccepted key returns true.
        final boolean keyAccepted = isKeyAccepted(aKey);

        return printMessage(aKey, aMessage, false, keyAccepted);
    }

    public boolean printAlways(String aMessage)
    {
        // Forcing local printing bypasses isKeyAccepted entirely, so this prints even when ALWAYS
        // is listed as an exception.
        return printMessage(ALWAYS, aMessage, false, true);
    }

    public boolean printError(String errMsg)
    {
        return printError(errMsg, true);
    }

    private boolean printError(String errMsg, boolean dispatch)
    {
        // The capacity is only an initial hint; the buffer grows as needed.
        StringBuffer sBuf = new StringBuffer(errMsg == null ? 20 : errMsg.length());
        sBuf.append("\n").append(ERROR_SEPARATOR);
        sBuf.append("\nERROR: ").append(errMsg);
        sBuf.append("\n").append(ERROR_SEPARATOR);

        // Printed as ALWAYS with local output forced, so errors are never filtered by keys.
        boolean result = printMessage(ALWAYS, sBuf.toString(), false, true);

        // Dispatching after the write puts a ring-buffer replay below the error block. When the
        // buffer is enabled, the error entry is already in it as the newest item.
        if (dispatch)
        {
            dispatchError();
        }

        return result;
    }

    /**
     * Notifies every listener; of the two installed, only the ring buffer reacts, by replaying its
     * entries.
     */
    private void dispatchError()
    {
        for (DebugMessageListener listener : mListeners)
        {
            listener.errorOccurred();
        }
    }

    public synchronized void printException(String errString, Throwable ex)
    {
        // Dispatch is held back here and done after the stack trace, so the replay follows the
        // whole error report.
        printError(errString, false);
        printStackTrace(ex);
        dispatchError();
    }

    public boolean printTrace(String traceString)
    {
        return print(TRACE, traceString);
    }

    public boolean printTrace(String tag, String traceString)
    {
        // The key becomes "TRACE:tag", which enabling plain "TRACE" does not cover.
        return print(TRACE + TAG_SEPARATOR + tag, traceString);
    }

    public boolean printWarning(String debugString)
    {
        return print(WARNING, debugString);
    }

    public boolean printDebug(String debugString)
    {
        return print(DEBUG, debugString);
    }

    // Helper function that has been used quite often on a debug string in non-critical sections of code.
    //
    public boolean printDebug(String tag, String debugString)
    {
        return print(DEBUG + TAG_SEPARATOR + tag, debugString);
    }

    public boolean canPrintDebug()
    {
        // Lets callers skip building costly debug strings when DEBUG is off locally; listener
        // interest is not considered.
        return isKeyAccepted(DEBUG);
    }

    public boolean printBinary(String aKey, String aMessage)
    {
        // The binary flag makes Entry render each character as hex.
        return printMessage(aKey, aMessage, true, isKeyAccepted(aKey));
    }

    /*
     *    Useful at times if you want to print out the current stack
     *    trace when you uncounter an anomaly.
     */
    public boolean printStackTrace()
    {
        // The new Exception captures the caller's current stack, which is printed as an ALWAYS
        // message.
        return printStackTrace(new Exception());
    }

    /**
     * given a Throwable object this method extracts the stack trace
     * and returns it as a String
     * @param exception
     * @return a String representation of the stack trace arriving at this throwable
     * passed in
     */
    public static String getStackTrace( Throwable exception )
    {
        String stackTrace = "";

        // A null throwable yields a fixed message instead of an exception.
        if( null==exception)
            return "NULL exception passed to getStackTrace";
        try
        {
            StringWriter printWriterStr  = new StringWriter();
            PrintWriter  printWriter     = new PrintWriter( printWriterStr );
            exception.printStackTrace( printWriter );
            stackTrace = printWriterStr.toString();
            printWriter.close();
            printWriterStr.close();
        }
        catch( IOException e )
        {
            // StringWriter.close is declared to throw IOException, which this catch covers.
            stackTrace = "IOException while trying to get stack trace";
        }

        return stackTrace;
    }

    /**
     * this method prints the stack trace of the throwable object passed in
     * @param exception
     * @return false if the stack trace could not be written
     */
    public boolean printStackTrace(Throwable exception)
    {
        return printAlways("Stack trace:\n" + getStackTrace(exception));
    }

    /*
     * Prints out the contents of an Hashtable object.
     */
    public boolean printHash(String key, Hashtable info)
    {
        return print(key, ToString.hashtable(info));
    }

    /*
     * Sets the name of the log file and tries to open it.  If this operation is not successful, substitutes in
     * stdout/System.out instead.
     */
    public boolean setFilename(String aFilename)
    {
        // mFilename is set first, so a failed open ends with "stdout" there through
        // openRegularFile's fallback. Any name other than exactly "stdout" is treated as a path.
        mFilename = aFilename;

        if ( aFilename.equals("stdout") )
        {
            return openStdout();
        }
        else
        {
            return openRegularFile();
        }
    }

    private boolean openRegularFile() {
        try
        {
            // Creates the parent directory chain first; failure takes the same fallback path as a
            // failed open.
            boolean success = FileOperations.createDirectory(FileNaming.dirName(mFilename));
            if (!success)
            {
                throw new IOException("Unable to create directory");
            }

            // Releases any previous regular file before the writer is replaced; System.out is not
            // closed here.
            close();    // Just in case...

            // Try opening the new file.
            mPrintWriter = new PrintWriter(new FileWriter(mFilename, true), true);
            // Records device and inode so checkFile can later notice that the file was moved or
            // replaced.
            mOldStat = statFile(mFilename);
            mIsRegularFile = true;
            return true;
        }
        catch (IOException exception)
        {
            // After this fallback the object writes to System.out. The error line goes straight
            // through println, bypassing key filtering and listeners.
            String badFilename = mFilename;

            // If that didn't work, print to System.out
            mFilename = "stdout";
            openStdout();

            println("Error opening log file '" + badFilename + "': " + exception);
            return false;
        }
    }

    private boolean openStdout()
    {
        openStdout(System.out);
        return true;
    }

    /**
     * Package-visible overload that accepts any PrintStream; mOldStat is cleared because no file
     * is tracked while writing to a stream.
     */
    void openStdout(PrintStream aPrintStream)
    {
        mIsRegularFile = false;
        mPrintWriter = new PrintWriter(aPrintStream, true);
        mOldStat = null;
    }

    /**
     * Renames an existing file to getNewFilename's timestamped name; stdout has no file to move.
     */
    private void moveCurrentExistingFile(String aFilename)
    {
        if (aFilename.equals("stdout"))
            return;

        File file = new File(aFilename);

        if (file.exists())
            file.renameTo(new File(getNewFilename(aFilename,false)));
    }

    public synchronized void moveExistingFile(boolean aRemovePrevExtension)
    {
        /*
         *    Moves the non-empty log file aside under a timestamped name and reopens it.
         */
        if (mFilename == null || mFilename.equals(""))  // We're kinda stuck here
            throw new IllegalStateException("Filename for this debug object has not been set");
        else if (mFilename.equals("stdout"))
            return;

        File f = new File(mFilename);

        // Empty files are left in place. A non-empty one is closed, renamed, and replaced by a new
        // empty file at the same path through openRegularFile.
        if (f.exists() && f.length() > 0)
        {
            // Close the stream before moving the file.
        	close();

            File newFile = new File(getNewFilename(mFilename,aRemovePrevExtension));
            f.renameTo(newFile);

            openRegularFile();
        }
    }

    public synchronized void moveExistingFile()
    {
        moveExistingFile(false);
    }

    /**
     * Example for "logs/app.log": without removing the extension the result is
     * "logs/app.log.<yyyyMMdd_HHmmss>.log"; with it, the extension is dropped and the path made
     * absolute before the suffix. Names only resolve to the second, so two moves within one second
     * produce the same target.
     */
    private String getNewFilename(String aFilename, boolean aRemovePrevExtension)
    {
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd_HHmmss");
        Date date           = new Date();

        String newFilename = aFilename;

        if ( aRemovePrevExtension )
        {
            File fileObj    = new File(aFilename);
            File parent     = fileObj.getParentFile();
            Pair extension  = FileNaming.splitExtension(fileObj);
            File fileWExt   = new File(parent, (String)extension.getFirst());

            newFilename = fileWExt.getAbsolutePath();
        }

        // Name files as <debugName>.YYYYMMDD_hhmmss.log
        newFilename += "." + df.format(date) + ".log";
        return newFilename;
    }

    // Checking if enough time has elapsed since the last check of the file descriptor
    // If so, a new check has to be performed.
    //
    private boolean throttleCheck(long aCurrentTime)
    {
        // Example: with mLastThrottle at 20000, a call at 25000 returns false and one at 30001
        // returns true and becomes the new mark; the difference must strictly exceed the interval.
        if (aCurrentTime - mLastThrottle > CHECK_INTERVAL_MILLIS)
        {
            mLastThrottle = aCurrentTime;
            return true;
        } else
        {
            return false;
        }

    }

    /**
     * Listener interest is computed once before locking, so an unaccepted key with no interested
     * listener returns without locking or building an Entry. Under the lock one Entry is created,
     * so listeners and the local line share its timestamp and cached text; listeners get it before
     * the local write.
     */
    private boolean printMessage(String aKey, String aMessage, boolean aIsBinary, final boolean aPrintToLocal)
    {
        boolean result = true;
        boolean wantMessage = wantMessage();
        if (!aPrintToLocal && !wantMessage)
        {
            return result;
        }

        boolean printToLocal;

        synchronized (this)
        {
            printToLocal = printToLocalAllowed(aPrintToLocal);

            if (printToLocal || wantMessage)
            {
                Entry entry = new Entry(System.currentTimeMillis(), mComponentName, aKey, mPrintThreadId, aIsBinary, aMessage);
                if (wantMessage)
                {
                    dispatchEntry(entry);
                }

                if (printToLocal)
                {
                    result = println(entry.getLogLine());
                }
            }
        }

        // Returns false only if a key was accepted and we couldn't write the information to a file.
        if (aPrintToLocal && !printToLocal)
        {
            return false;
        }

        return result;
    }

    private void dispatchEntry(Entry aEntry)
    {
        // Each listener is asked again, so one that lost interest since wantMessage() ran is
        // skipped.
        for (DebugMessageListener listener : mListeners)
        {
            if (listener.wantMessage())
            {
                listener.handleMessage(aEntry);
            }
        }
    }

    private boolean wantMessage()
    {
        for (DebugMessageListener listener : mListeners)
        {
            if (listener.wantMessage())
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Between throttled checks an existing writer is used without looking at the file, so a
     * rotated or oversized file is only noticed at the next check.
     */
    private boolean printToLocalAllowed(boolean aKeyAccepted)
    {
         boolean result = true;

        if (!aKeyAccepted)
        {
            result = false;
        }
        else if (mPrintWriter == null)
        {
            result = false;
        }
        else if (throttleCheck(new Date().getTime()))
        {
            if (mIsRegularFile && !checkFile())
            {
                result = false;
            }
        }

        return result;
    }

    final boolean println(String aLine)
    {
        // The writer autoflushes on println; checkError flushes again and reports whether any
        // write on this writer has ever failed.
        mPrintWriter.println(aLine);
        return !mPrintWriter.checkError();
    }

    /*
     * Checks the state of the output file:
     * - Compares device and inode numbers to see if the file connected to mPrintWriter is still the same.  If it's
     * not, or if they can't be read, the file is reopened.
     * - Otherwise, returns false when the file has grown beyond the critical size.
     */
    private boolean checkFile()
    {
        StatInfo newStat = statFile(mFilename);
        StatInfo oldStat = mOldStat;

        // A null new stat forces a reopen. statFile returns null whenever the native library is
        // missing, so in that case the file is reopened on every check and the size limit is never
        // tested. When only the old stat is null, the file is treated as unchanged.
        boolean notifyChange = newStat == null
                               ||
                               ( oldStat != null && (newStat.dev != oldStat.dev || newStat.ino != oldStat.ino));

        boolean result = true;
        // Saved before a reopen; openRegularFile then overwrites it with the stat of the reopened
        // file.
        mOldStat = newStat;

        if (notifyChange)
        {
            // This log file seems to have been moved; reopen it.
            //
            result = openRegularFile();
        }
        else if (criticalSizeReached(newStat.size))
        {
            // Only the write that triggered this check is refused; writes within the next
            // CHECK_INTERVAL_MILLIS skip checkFile and go through.
            result = false;
        }

        return result;
    }

    private boolean criticalSizeReached(long aFileSize)
    {
        // Strictly greater, so a file exactly at the limit still passes.
        if (aFileSize > mCriticalSizeInBytes)
        {
            return true;
        }

        return false;
    }

    private synchronized void setAllKeys(String[] aKeyList)
    {
        int l = aKeyList.length;
        for (int i = 0; i < l; i++)
        {
            // A leading '-' marks an exception stored without the dash: "-TRACE" adds TRACE to
            // mExceptions. Other entries are added unchanged, so both sets only grow here.
            if (aKeyList[i].charAt(0) == '-')
            {
                mExceptions.add(aKeyList[i].substring(1));
            } else
            {
                mDebugHash.add(aKeyList[i]);
            }
        }
    }

    private static String[] splitKeys(String aKeyList)
    {
        List keys = StringSplit.split(aKeyList, "|", true, true);
        return (String[]) keys.toArray(new String[keys.size()]);
    }

    /**
     * Holds one message's data and builds its log line lazily, caching it so the global sink, the
     * ring buffer and the local writer reuse one formatted string.
     */
    static class Entry
    {
        private final long mCurrentTime;
        private final String mComponent;
        private final String mKey;
        private final boolean mShowThreadId;
        private final boolean mIsBinary;
        private final String mMessage;

        private String mLogLine;

        Entry(long aCurrentTime, String aComponent, String aKey, boolean aShowThreadId,
            boolean aIsBinary, String aMessage)
        {
            mCurrentTime = aCurrentTime;
            mComponent = aComponent;
            mKey = aKey;
            mShowThreadId = aShowThreadId;
            mIsBinary = aIsBinary;
            mMessage = aMessage;

            mLogLine = null;
        }

        /**
         * Example layout: "[<date> COMP host (DEBUG) {12}] text". The key is omitted for ALWAYS,
         * and the thread part appears only when requested. The thread id is read when the line is
         * first built, which can be on a different thread from the one that logged it.
         */
        private String createLogLine()
        {
            String dateString;
            synchronized (DATE_FORMATTER)
            {
                dateString = DATE_FORMATTER.format(new Date(mCurrentTime));
            }

            StringBuilder sb = new StringBuilder();
            sb.append("[").append(dateString).append(" ").append(mComponent);
            sb.append(" ").append(HOST_NAME);
            if (!mKey.equals(Debug.ALWAYS))
            {
                sb.append(" (").append(mKey).append(")");
            }

            if (mShowThreadId)
            {
                sb.append(" {").append(Thread.currentThread().getId()).append("}");
            }

            sb.append("] ");

            if (mIsBinary)
            {
                for (int i = 0; i < mMessage.length(); i++)
                {
                    // Each char becomes its hex value plus a dot, so "AB" gives "41.42."; values
                    // are not zero-padded.
                    sb.append(Integer.toHexString(mMessage.charAt(i))).append(".");
                }
            }
            else
            {
                sb.append(mMessage);
            }

            return sb.toString();
        }

        /**
         * Synchronized so that concurrent first readers build the line only once.
         */
        final synchronized String getLogLine()
        {
            if (mLogLine == null)
            {
                mLogLine = createLogLine();
            }

            return mLogLine;
        }
    }

    /**
     * Keeps the last SIZE dispatched entries and, on an error, writes them into the owner's
     * output, prefixing each line so the replay stands apart from live lines.
     */
    static final class ListenerWithRingBuffer implements DebugMessageListener
    {
        private static final Pattern NEW_LINE_PATTERN = Pattern.compile("\n");
        private static final String PREFIX = "    [ring-buffer] ";
        private static final String PREFIX_WITH_NEWLINE = "\n" + PREFIX;
        private static final int SIZE = 50;

        /**
         * Allocated on the first message, so a logger whose ring buffer is never enabled holds no
         * array.
         */
        private Entry[] mEntries;
        /**
         * Index of the next slot to write; once the buffer has wrapped, that slot also holds the
         * oldest entry.
         */
        private int mEnd;

        private final Debug mOwner;

        ListenerWithRingBuffer(Debug aOwner)
        {
            mEntries = null;
            mEnd = 0;
            mOwner = aOwner;
        }

        public synchronized void errorOccurred()
        {
            // Does nothing before any message is buffered or while the owner has no writer.
            if (mEntries == null || mOwner.getFile() == null)
            {
                return;
            }
            // Walks SIZE slots from mEnd, oldest first. Example: after 3 messages mEnd is 3, so
            // slots 3 to 49 are null and skipped, and then slots 0, 1 and 2 print in order.
            int index = mEnd;
            while (index < mEnd + SIZE)
            {
                Entry entry = mEntries[index++ % SIZE];
                if (entry != null)
                {
                    // Every embedded newline gets the prefix too, so multi-line entries such as
                    // stack traces stay marked. Writing through println directly means the replay
                    // is neither dispatched again nor filtered by keys.
                    mOwner.println(PREFIX + NEW_LINE_PATTERN.matcher(entry.getLogLine()).replaceAll(PREFIX_WITH_NEWLINE));
                }
            }
        }

        public synchronized void handleMessage(Entry aEntry)
        {
            if (mEntries == null)
            {
                mEntries = new Entry[SIZE];
            }

            // Once the buffer is full this overwrites the oldest entry. The buffer is never
            // cleared, so a later error replays entries already shown.
            mEntries[mEnd] = aEntry;
            mEnd = (mEnd + 1) % SIZE;
        }

        public boolean wantMessage()
        {
            return DebugManager.isRingBufferEnabled();
        }
    }

    // Returns the device and inode information of the file, or null when the native POSIX library
    // is not available.
    //
    private static StatInfo statFile(String path)
    {
        if (!mHaveJPosix)
        {
            return null;
        }

        try
        {
            // Either failure below means the native library is unavailable, and stat is then
            // disabled for all instances.
            return PFile.stat(path);
        }
        catch (NoClassDefFoundError ex)
        {
            mHaveJPosix = false;
            return null;
        }
        catch (UnsatisfiedLinkError ex)
        {
            mHaveJPosix = false;
            return null;
        }
    }

    /**
     * printMessage polls wantMessage before calling handleMessage, and printError and
     * printException call errorOccurred after printing.
     */
    public interface DebugMessageListener
    {
        boolean wantMessage();
        void handleMessage(Entry aEntry);
        void errorOccurred();
    }

    /*
     *   Functions useful for testing Debug
     */

    public static void testDeb()
    {
        // Interactive check: the three-argument constructor appends to DebugOutput.out, and the
        // program waits for console input between prints so the file can be examined or changed
        // between writes.
        Debug d = new Debug("MY_COMPONENT", "DebugOutput.out", "FILE|DEBUG|TCPIP");

        System.out.println("Debug initialized to FILE DEBUG and TCPIP");

        try
        {
            d.print("FILE", "1234567890");
            System.out.println("Press any key to continue");
            System.in.read();

            d.print("FILE", "2234567890");
            System.out.println("Press any key to continue");
            System.in.read();

            d.print("FILE", "3234567890");
            System.out.println("Press any key to continue");
            System.in.read();

            d.print("FILE", "4234567890");
            System.out.println("Press any key to continue");
            System.in.read();

            d.print("FILE", "5234567890");
            System.out.println("Press any key to continue");
            System.in.read();

            d.print("FILE", "6234567890");
            System.out.println("Press any key to continue");
            System.in.read();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }


    public static void testNonInitializedObject()
    {
        // The default constructor has no writer, so printAlways writes nothing locally and returns
        // false, and no timestamped copy of a log file is created.
        Debug g = new Debug();
        g.printAlways("Shouldn't show up");

        try
        {
            System.out.println("After pressing enter there shouldn't be another DebugOutput.out.YYYYMM... file");
            System.in.read();
        }
        catch (IOException exception)
        {
            // Nothing to do if System.in is not available.
        }
    }

    public static void testAlwaysOneFile()
    {
        Debug l = null;

        l = new Debug("SIMPLE2", "Output2.log", "");
        l.resetKeys("yes");
        l.printAlways("This goes to Output2.log");
        l.print("yes", "This as well....");

        Debug g = new Debug("SIMPLE", "Output.log", "");

        // g takes l's keys through the getAcceptedKeys string, so "yes" prints and "trace" does
        // not.
        g.resetKeys(l.getAcceptedKeys());

        g.printAlways("Hello there");
        g.print("yes", "this should print on Output.log");
        g.print("trace", "should not print");
        g.printAlways("1111 Hello again");
        g.printAlways("2222 Hello again");
        g.printAlways("3333Hello again");
    }

    public static void testCreateDirectory()
    {
        // Exercises openRegularFile creating missing parent directories.
        Debug g = new Debug("DIR", "output/another/output.log", "");
        g.printAlways("Hello there - directory should have been created.");
    }

    public static void testBinary()
    {
        System.err.println("Testing binary mode.");
        Debug d = new Debug("BIN1", "stdout", "");
        d.print("ALWAYS", "This is regular text debug.");
        // On stdout the second line shows hex codes; "ALWAYS" passed as a plain key still prints
        // because isKeyAccepted matches it.
        d.printBinary("ALWAYS", "Binary mode.");

        System.err.println("Now going to file file.log");
        Debug e = new Debug("BIN2", "file.log", "");
        e.print("ALWAYS", "This is regular text to a file.");
        e.printBinary("ALWAYS", "Binary mode to a file");
    }


    private static void testExceptions()
    {
        System.err.println("Testing exceptions...");
        // ALL with two exceptions: YES prints, while TRACE and DETAILED are dropped.
        Debug d = new Debug("EXCEPTIONS", "stdout", "ALL|-TRACE|-DETAILED");

        d.print("ALWAYS", "This gets printed since using ALWAYS");
        d.printError("This gets printed in error mode");
        d.print("YES", "It should be printed since we're using YES");
        d.print("TRACE", "Should not be printed since using exception TRACE");
        d.print("DETAILED", "Should not be printed since using exception DETAILED");
        d.print("YES", "Previous printed line should be the YES one.");
    }

    /**
     * Runs the manual checks in sequence; testDeb and testNonInitializedObject wait for console
     * input.
     */
    public static void main(String[] args)
    {
        testBinary();
        testDeb();
        testNonInitializedObject();
        testAlwaysOneFile();
        testCreateDirectory();
        testExceptions();
    }
}
