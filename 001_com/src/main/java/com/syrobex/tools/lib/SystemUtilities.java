package com.syrobex.tools.lib;

import StringUtilities.StringEncoder;

import com.syrobex.lib.logging.Debug;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.process.CommandLauncher;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * General system-related utility functions
 * 
 * 
 */
public class SystemUtilities
{
    public static final String JNI_LIBNAME = "syrobex.jni.libname";
    public static final String DEFAULT_LIBNAME = "SystemUtilitiesJNI";
    
    /**
     * Loading the native library on class load means any native method here fails at first use of
     * the class; the error is rethrown so the class fails to initialize.
     */
    static
    {
        try
        {
            initialize();
        }
        catch (UnsatisfiedLinkError e)
        {
            DebugManager.getDefault().printException("Failed to load JNI: native methods will fail", e);

            if (PlatformUtilities.isLinux())
            {
                DebugUtilities.printWarning("You need to run \"make\" without any arguments in the viewer's project directory to create the libraries for IV.");
            }
            throw e;
        }
        // Resets the flag set inside initialize(), because this field's own initializer runs after
        // this block; a later initialize() call loads the library again.
        mAlreadyInitialized = false;
    }


    /**
     * Ensure that JNI is loaded
     */
    public static synchronized void initialize()
    {
        if (mAlreadyInitialized)
        {
            return;
        }

        // The system property overrides the library name, which is resolved against
        // java.library.path.
        String libname = System.getProperty(JNI_LIBNAME);
        if (libname == null)
        {
            libname = DEFAULT_LIBNAME;
        }
        System.loadLibrary(libname);

        mAlreadyInitialized = true;
    }
    
    /**
     * Returns the amount of available free space on a partition, in bytes.
     *
     * @param path
     */
    public static native long getFreeDiskSpace(String path);

    /**
     * Returns the total amount of space on a partition, in bytes.
     *
     * @param path
     */
    public static native long getTotalDiskSpace(String path);

    /**
     * Returns the system's virtual memory that is available (the page file).
     */
    public static native long getVirtualMemoryAvailable();

    /**
     * Returns the system's virtual memory that is being used by this process
     */
    public static native long getProcessVirtualMemory();

    /**
     * Returns the system's Physical memory that is being used by this process
     */
    public static native long getProcessPhysicallMemory();

    /**
     * Returns the disk's cluster size, in bytes.
     * 
     * @param path
     */
    public static native long getClusterSize(String path);

    /**
     * Determine whether this process has admin privilages (in Win32)
     */
    public static native boolean isAdmin();

    /**
     * Determine current system drive
     */
    public static native String getSystemDrive();

    /**
     * Returns the percentage (from 0 to 1) of disk space occupied.
     *
     * @param path
     */
    public static double getDiskUsageFraction(String path)
    {
        long totalDiskSpace = getTotalDiskSpace(path);
        // An unknown or zero total is reported as completely full, which also avoids dividing by
        // zero.
        if (totalDiskSpace <= 0)
        {
            return 1.0;
        }
        // Free and total are read by separate calls, so the fraction can be slightly off if usage
        // changes in between.
        return 1.0 - (double) getFreeDiskSpace(path) / (double) totalDiskSpace;
    }

    /**
     * Grants full access (read/write) to the specified file for the Everyone group.
     *
     * @param file   file
     * @return true if succeded, false else
     */
    public static boolean grantFullAccess(File file)
    {
        // A missing file fails early, before any process is launched.
        if(!file.exists()) 
        {
            return false;
        }

        String[] args;

        if(PlatformUtilities.isWindows())
        {
            // Both commands apply recursively, so granting access to a directory also changes
            // everything below it.
            args = new String[] { "cacls",
                                  file.getAbsolutePath(),
                                  "/T",
                                  "/E",
                                  "/G",
                                  "Everyone:F" };
        }
        else
        {
            args = new String[] { "chmod",
                                  "-R",
                                  "777",
                                  file.getAbsolutePath() };
        }
        CommandLauncher launcher = new CommandLauncher("GrantFullAccess", args);
        try
        {
            // Success means the launched command exited with status 0; this blocks until that
            // process ends.
            return launcher.launch(
                    null,
                    DebugManager.getDefault()).waitFor() == 0;
        }
        catch (Exception e)
        {
            DebugManager.getDefault().printException(
                    "Failed to grant full access using: " + launcher, e);
        }
        return false;
    }

    public static void logSystemInformation(Debug debug)
    {
        debug.printTrace("    " + System.getProperty("os.name") + " OS, version " + System.getProperty("os.version") + ", " + System.getProperty("os.arch") + " arch");
        // The processor identifier comes from an environment variable and prints as null where it
        // is not set.
        debug.printTrace("    CPU identifier " + System.getenv("PROCESSOR_IDENTIFIER") + ", " + Runtime.getRuntime().availableProcessors() + " cores");
        debug.printTrace("    Java version " + System.getProperty("java.version") + ", from " + System.getProperty("java.home"));
        debug.printTrace("    OS username " + System.getProperty("user.name") + ", with user home directory at " + System.getProperty("user.home"));
        debug.printTrace("    Default string encoding is " + StringEncoder.getDefaultStringEncoding());
        debug.printTrace("    " + RuntimeUtilities.getCurrentLocaleInfo());
    }

    /**
     * Disables Direct Draw.
     * <b>Note: You must disable Direct Draw before invoking any awt-related classes</b>
     */
    public static void disableDirectDraw()
    {
        setEnableD3D(false);
    }

    /**
     * Enables Direct Draw.
     * <b>Note: Direct Draw is enabled by default
     */
    public static void enableDirectDraw()
    {
        setEnableD3D(true);
    }

    /**
     * Sets whether Direct Draw is enabled or disabled.
     * <b>Note: You must disable/enable Direct Draw before invoking any awt-related classes</b>
     */
    private static void setEnableD3D(boolean enabled)
    {
        // The property only takes effect if set before Java2D starts, so it must run before any
        // AWT class is used.
        String d3dSwitch = new Boolean(enabled).toString();
            DebugManager.getDefault().printTrace("sun.java2d.d3d=" + d3dSwitch);
        System.setProperty("sun.java2d.d3d", d3dSwitch);
    }

    /**
     * Force the awt pixel format check to NOT be done for all graphics devices.
     * Some setups produces errors when awt is checking the pixel format
     * for all graphics devices. These errors are harmless but can flood the output.
     * <b>Note: You must invoke this call before any awt-related classes are invoked</b>.
     */
    public static void disableGraphicsDevicePixelFormatCheck()
    {
        DebugManager.getDefault().printTrace("sun.awt.nopixfmt=true");
        System.setProperty("sun.awt.nopixfmt", "true");
    }

    /**
     * Verify that configuration supports Direct Draw
     *
     * @return true, if direct draw is supported
     */
    public static boolean isDirectDrawSupported()
    {
        List deviceList;
        try
        {
            deviceList = getDisplayDeviceList();
        }
        catch (UnsatisfiedLinkError e)
        {
            DebugManager.getDefault().printException("Unable to get the display device list. Is the JNI dll up to date?", e);
            return false;
        }

        // No readable device at all counts as unsupported.
        if(deviceList.isEmpty())
        {
            return false;
        }

        //
        // only handle the supported graphics cards
        //
        for (Iterator iter = deviceList.iterator(); iter.hasNext();) 
        {
            String displayDevice = (String) iter.next();
            if(!isSupportedVideoCard(displayDevice))
            {
                return false;
            }
        }        
        
        return true;
    }

    /**
     * Helper function to retrieve a video card's name
     */
    private native static String getDisplayDeviceName(int deviceNb);

    /**
     * @return the names of the display devices that could be read
     */
    public static List getDisplayDeviceList()
    {
        List result = new ArrayList();

        // Some machines have modems displayed in display settings:
        // these readings can create edge effects
        for(int i = 0 ; i < 64 ; i++)
        {
            String deviceName = getDisplayDeviceName(i);
            if (deviceName == null)
            {
                break;
            }
            else if (deviceName.length() == 0)
            {
                // error in reading display device
                continue;
            }
            else
            {
                result.add(deviceName);
            }
        }
        return result;
    }

    /**
     * Matches a device name with the list of supported cards
     */
    private static boolean isSupportedVideoCard(String displayDevice)
    {        
        for(int i = 0 ;i < SUPPORTED_VIDEO_CARDS.length ;i++)
        {
            String card = SUPPORTED_VIDEO_CARDS[i];
            // Matching is a case-insensitive prefix test, so any model name beginning with a
            // listed entry is accepted.
            if(displayDevice.toUpperCase().startsWith(card.toUpperCase()))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Native method
     */
    public native static String getFileVersion(String filePath);
    
    /**
     * returns the version string (i.e. 2.41.16.01) for the excutable file
     * 
     * @param file
     */
    public static String getFileVersion(File file) throws FileNotFoundException
    {
        // Checks are done here so the native call never receives a null or missing path.
        if (file == null)
        {
            throw new IllegalArgumentException("File is null.");
        }
        if (!file.exists())
        {
            throw new FileNotFoundException("Cannot get version of file: " + file.getAbsolutePath() + " because it does not exists.");
        }
        return getFileVersion(file.getAbsolutePath());
    }
    
    /**
     * All supported video cards
     */
    private final static String[] SUPPORTED_VIDEO_CARDS = new String[] {
            "NVIDIA Quadro"
    };

    private static boolean mAlreadyInitialized;
}
