/*
 * Launches an external reporting application as a child process and supervises it. On 64-bit
 * Windows the launch passes a copied environment whose Path also includes the CViewer binary
 * folder. Every launch uses CViewer as the working directory when that folder exists, and starts
 * gobbler threads on the child's error and output streams. The other helpers act on the returned
 * Process. A watcher Callable maps the exit code to a status and shows an error dialog. A timeout
 * checker records the exit value. destroyProcess allows a short grace period before forcing
 * termination. All members are static and share only the constant folder, message suffix and
 * timeout.
 */
package com.syrobex.rwl.integration.multimethodreporting.communicator;

import static com.syrobex.lib.logging.DebugUtilities.printTrace;
import static com.syrobex.lib.logging.DebugUtilities.printWarning;
import static com.syrobex.rwl.integration.multimethodreporting.MmrUtils.MELVAVO_DIR;
import static java.util.concurrent.TimeUnit.SECONDS;

import LanriRio.StreamGobbler;

import com.google.common.base.Optional;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.process.CommandLauncher;
import com.syrobex.rwl.dictation.DictationSystemFactory.DictationSystemEnum;
import com.syrobex.rwl.integration.multimethodreporting.TimeoutChecker;
import com.syrobex.rwl.integration.multimethodreporting.external.ExternalAppLaunchExitStatus;
import com.syrobex.tools.lib.PlatformUtilities;
import com.syrobex.tools.lib.concurrent.CallableUtilities;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class ExternalApplicationLauncherUtils {

    /**
     * Appended to every message createErrorMessage returns, separated from the main text by a
     * blank line.
     */
    private static final String CONTACT_ADMIN = "\n\nPlease contact your PACS administrator for assistance.";

    /**
     * Used as the working directory for every launch when it exists; on Windows its absence makes
     * launchExternalApp throw instead of launching.
     */
    static final File CVIEWER_DIR = new File(MELVAVO_DIR, "CViewer");
    /**
     * Grace period that destroyProcess waits for a normal exit before calling destroy.
     */
    static final int APPLICATION_EXIT_TIMEOUT_MS = 2000;

    /**
     * Launches the executable with the given parameters and returns the running process. On
     * Windows, the CViewer folder under MELVAVO_DIR must exist or an IllegalStateException is
     * thrown; on other platforms a missing folder just leaves the working directory unset.
     */
    static Process launchExternalApp(String executable, List params, String userMethodName) throws IOException {
        CommandLauncher commandLauncher = null;

        // On 64-bit Windows, the CViewer library folder is appended to the Path of the launched process
        if (PlatformUtilities.isWindows64()) {
            String WINDOWS_PATH_ENV_VAR_NAME = "Path";
            // The copy is needed because System.getenv() returns an unmodifiable map, and it keeps
            // the Path change out of this JVM; it reaches the child as NAME=value strings from
            // mapToStringArray.
            Map environment = new HashMap<>(System.getenv());
            String libraryPath = (String) environment.get(WINDOWS_PATH_ENV_VAR_NAME);
            environment.put(WINDOWS_PATH_ENV_VAR_NAME, appendAbsoluteLibraryPath(libraryPath));
            // Only the executable goes in the initial command on this branch; parameters are
            // appended below for both branches.
            final String[] execStrings = {executable};
            commandLauncher = new CommandLauncher("ExternalApp", execStrings, mapToStringArray(environment));
        } else {
            commandLauncher = new CommandLauncher("ExternalApp", executable);
        }

        commandLauncher.appendParameters(params);

        if (CVIEWER_DIR.exists()) {
            commandLauncher.setWorkingDirectory(CVIEWER_DIR);
        } else if (PlatformUtilities.isWindows()) {
            throw new IllegalStateException(String.format("Folder %s does not exists, cannot launch MMR",
                                                          CVIEWER_DIR.getAbsolutePath()));
        }

        boolean release = true;
        Process process = commandLauncher.launchProcess(release);

        // The child's error and output streams are handed to gobbler threads tagged with
        // userMethodName, since a child whose pipes are never read can stall once the buffers
        // fill.
        StreamGobbler errorGobbler = new StreamGobbler(process.getErrorStream(), userMethodName + "[err]",
                                                       DebugManager.getDefault());
        errorGobbler.start();

        StreamGobbler outSG = new StreamGobbler(process.getInputStream(), userMethodName + "[in]",
                                                DebugManager.getDefault());
        outSG.start();

        // Callers can pass the returned process to createProcessWatcher,
        // createTimeoutCheckingProcess or destroyProcess.
        return process;
    }

    /**
     * Builds one NAME=value string per entry, in the map's iteration order, e.g. an entry Path ->
     * C:\a gives "Path=C:\a"; the array is sized to the map so every slot is filled.
     */
    private static String[] mapToStringArray(Map m) {
        String[] stringArray = new String[m.size()];

        int i = 0;
        for (Iterator it = m.entrySet().iterator(); it.hasNext(); i++) {
            Map.Entry entry = (Map.Entry) it.next();
            stringArray[i] = (String) entry.getKey() + "=" + (String) entry.getValue();

        }

        return stringArray;
    }

    /**
     * Appends the CViewer binary folder to a Path value, using the platform path separator. For
     * example, "C:\x" becomes "C:\x;<MELVAVO_DIR>\CViewer\win32" on 64-bit Windows. On
     * non-Windows platforms the input is returned unchanged.
     */
    static String appendAbsoluteLibraryPath(String libraryPath) {
        if (!PlatformUtilities.isWindows()) {
            return libraryPath;
        }

        // On 64-bit Windows the win32 subfolder of CViewer is appended; on 32-bit Windows the
        // CViewer folder itself.
        File binFolder = new File(MELVAVO_DIR, "CViewer");
        if (PlatformUtilities.isWindows64()) {
            binFolder = new File(binFolder, "win32");
        }

        String usrPath = libraryPath;
        String binPath = binFolder.getAbsolutePath();
        return usrPath + File.pathSeparator + binPath;
    }

    /*
     * Formats the "-Dintelerad.jni.libname=..." option for a child process' parameter list,
     * or returns null when the property is not set.
     */
    static String determineSystemUtilsLibName() {
        // The option actually produced is "-Dsyrobex.jni.libname=<value>", e.g. a property value
        // lib gives "-Dsyrobex.jni.libname=lib".
        final String jniSystemProp = "syrobex.jni.libname";
        Properties props = System.getProperties();
        String sysUtilsLibName = (String) props.get(jniSystemProp);
        if (sysUtilsLibName != null) {
            return "-D" + jniSystemProp + "=" + sysUtilsLibName;
        }
        // A missing property is logged and null returned, so callers have to leave the option out
        // in that case.
        printWarning("Property \"" + jniSystemProp + "\" is null.");
        return null;
    }

    /**
     * A null process is ignored. Otherwise the process gets up to 2000 ms to exit by itself; if it
     * does, nothing further happens, otherwise it is destroyed.
     */
    static void destroyProcess(final Process process) {
        if (process == null) {
            return;
        }

        // The latch gives the plain waitFor a timeout; it is counted down in finally so an
        // interrupted waiter still releases it.
        final CountDownLatch latch = new CountDownLatch(1);

        Future future = CallableUtilities.getUnderlyingThreadCache().submit(new Runnable() {
            @Override
            public void run() {
                try {
                    process.waitFor();
                } catch (InterruptedException e) {
                } finally {
                    latch.countDown();
                }
            }
        });

        try {
            if (!latch.await(APPLICATION_EXIT_TIMEOUT_MS, TimeUnit.MILLISECONDS)) {
                printTrace("Timeout waiting for MMR Window to quit. Destroying process.");
                // Cancelling with interruption frees the pooled thread still blocked in waitFor
                // before the process is destroyed.
                future.cancel(true);
                process.destroy();
            }
        } catch (InterruptedException e) {
        }
    }

    /**
     * The returned Callable blocks until serverProcess exits, maps the exit code through
     * ExternalAppLaunchExitStatus and, only for error statuses, shows an error dialog naming the
     * PACS user or dictation system.
     */
    static Callable createProcessWatcher(final Process serverProcess, final String pacsUsername,
                                         final DictationSystemEnum dictationSystemType,
                                         final Optional parentComponent) {
        return new Callable() {

            @Override
            public Object call() throws Exception {
                int exitCode = serverProcess.waitFor();
                final ExternalAppLaunchExitStatus status = ExternalAppLaunchExitStatus.lookupByErrorCode(exitCode);
                printTrace("Process watcher detected the MMR Window terminated with an exit status of " + status);

                String message = createErrorMessage(status, pacsUsername, dictationSystemType);
                // APPLICATION_DESTROYED and NO_ERROR yield null, so a normal or forced exit ends
                // the watcher without touching the UI.
                if (message == null) {
                    return null;
                }

                // invokeAndWait runs the dialog on the Swing event thread and blocks the watcher
                // until the dialog call returns; an absent parentComponent becomes a null parent.
                SwingUtilities.invokeAndWait(new Runnable() {

                    @Override
                    public void run() {
                        String message = createErrorMessage(status, pacsUsername, dictationSystemType);
                        MultiMonitorOptionDialog.showConfirmDialog((Component) parentComponent.orNull(), message,
                                                                   "Multi-Method Reporting Error",
                                                                   JOptionPane.DEFAULT_OPTION,
                                                                   JOptionPane.ERROR_MESSAGE);
                    }
                });
                return null;
            }
        };
    }

    /**
     * The checker is given 30000 ms (SECONDS.toMillis(30)) and a label; its check reports whether
     * the process has exited and, when it has, stores the exit code in exitValue for the caller.
     */
    static TimeoutChecker createTimeoutCheckingProcess(final Process process, final AtomicInteger exitValue) {
        return new TimeoutChecker(SECONDS.toMillis(30), "Timeout for MMR Check Prerequisite") {
            @Override
            protected boolean check() {
                try {
                    // exitValue throws IllegalThreadStateException while the process is still
                    // running, which check turns into false.
                    exitValue.set(process.exitValue());
                    return true;
                } catch (IllegalThreadStateException e) {
                    return false;
                }
            }
        };

    }

    /**
     * For example, LAUNCH_ERROR with a system label X returns "X is incorrectly installed."
     * followed by the contact-administrator suffix.
     */
    public static String createErrorMessage(ExternalAppLaunchExitStatus status, String pacsUsername,
                                            DictationSystemEnum dictationSystemType) {
        // The label is read before the switch, so a null dictationSystemType fails even for
        // statuses that need no message; a null status fails at the switch.
        String dictationSystemName = dictationSystemType.getLabel();

        switch (status) {
            case APPLICATION_DESTROYED:
            case NO_ERROR:
                // no message to display
                return null;
            case LAUNCH_ERROR:
                return dictationSystemName + " is incorrectly installed." + CONTACT_ADMIN;
            case SPEECHMIKE_ERROR:
                return "The SpeechMike drivers are incorrectly installed or are not the "
                        + "right version." + CONTACT_ADMIN;
            case NO_AUTHOR_FOR_USER_ERROR:
                return "The user \"" + pacsUsername + "\" is not associated with an "
                        + "M*Modal author." + CONTACT_ADMIN;
            case OTHER_ERROR:
                return "Unexpected error while launching " + dictationSystemName + "." + CONTACT_ADMIN;
            default:
                // Any status without a case here throws rather than returning null.
                throw new IllegalStateException("status is not handled:" + status);
        }
    }

}
