package com.syrobex.tools.lib;

import com.syrobex.lib.logging.DebugUtilities;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.swing.JComponent;

/**
 * Generic utilities on the JVM and runtime.
 * 
 * 
 */
public class RuntimeUtilities 
{
    
    /**
     * Float constants make the divisions below floating point, so 1536 bytes gives "1.5 KB" rather
     * than a truncated value.
     */
    private static final float MEGA_BYTE = 1024 * 1024;
    private static final float KILO_BYTE = 1024;

    public static void printJvmMemory()
    {
        long maxMemory = Runtime.getRuntime().maxMemory();
        DebugUtilities.printTrace("JVM maximum memory size: " + formatMemory(maxMemory));
    }
    
    public static void printMemoryUse()
    {
        long maxMemory = Runtime.getRuntime().maxMemory();
        long heapSize = Runtime.getRuntime().totalMemory();
        long heapFreeSize = Runtime.getRuntime().freeMemory(); 
        // Used memory is the allocated heap minus its free part; "total free" below subtracts this
        // from the maximum heap, not from the current heap.
        long usedMemory = heapSize - heapFreeSize;

        DebugUtilities.printTrace("JVM memory. Used: " + formatMemory(usedMemory) + ". "
                + "Heap size: " + formatMemory(heapSize) + ". "
                + "Free: " + formatMemory(heapFreeSize) + ". "
                + "Total free memory: " + formatMemory(maxMemory - usedMemory) + "."
        );
    }
    
    public static String formatMemory(long memory)
    {
        String memoryString;
        // Absolute value lets negative differences pick the same unit as positive ones.
        if (Math.abs(memory) < KILO_BYTE)
        {
            memoryString = String.format("%d bytes", memory);
        }
        else if (Math.abs(memory) < MEGA_BYTE)
        {
            memoryString = String.format("%.1f KB", memory / KILO_BYTE);
        }
        else
        {
            memoryString = String.format("%.1f MB", memory / MEGA_BYTE);
        }
        return memoryString;
    }

    /**
     * <p>Opens the file with the default program based on system's configuration
     * regardless of actual binding mechanisms.</p>
     *
     * @param file - non-null file to open
     *
     * @throws IOException - if open fails
     * @throws UnsupportedOperationException - if system does not support the Desktop API
     */
    public static void openFile(File file)
            throws IOException, UnsupportedOperationException
    {
        if (PlatformUtilities.isWindows())
        {
            // On Windows the file is handed to the shell handler as a separate process and not
            // waited for, so failures to open are not reported.
            Runtime.getRuntime().exec(new String[]{"rundll32", "url.dll,FileProtocolHandler", file.getCanonicalPath()});
        }
        else
        {
            Desktop.getDesktop().open(file);
        }
    }

    /**
     * <p>Sets the default locale for the GUI display language. This does not affect the data
     * locale. If the language matches the current default, the current default country is kept.</p>
     *
     * @param locale - non-null locale used to display to the user.
     */
    public static void setDisplayLanguageLocale(Locale locale)
    {
        Locale newLocale = locale;
        // Keeping the current country only when the language is unchanged avoids dropping regional
        // formats; a different language takes the given locale as is.
        if (Locale.getDefault().getLanguage().equals(locale.getLanguage()))
        {
            newLocale = new Locale(locale.getLanguage(), Locale.getDefault().getCountry());
        }
        Locale.setDefault(newLocale);

        //Still using Java components, so set the default locale for them.
        JComponent.setDefaultLocale(Locale.getDefault());
    }

    /**
     * Returns a String containing the current Locale informations
     *
     * @return a string containing the Locale informations
     */
    public static String getCurrentLocaleInfo()
    {
        return "Current JVM locale is: " + Locale.getDefault().toString();
    }

    /**
     * Allocates 100 one-megabyte arrays kept reachable in the map, to watch the memory figures
     * grow.
     */
    public static void main( String args[] )
    {
        printJvmMemory();

        Map<String, byte[]> taken = new HashMap<String, byte[]>();
        for(int i=0;i<100;i++)
        {
            taken.put(i + "", new byte[1024*1024]);
            printMemoryUse();
        }
    }
}
