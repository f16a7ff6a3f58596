/*
 * Runs RadWhereBridge in a child JVM and talks to it over the child's standard input and output,
 * one line per request and one per reply. launch must come first: it starts the child with this
 * JVM's class path and library path and hands the child's standard error to a StreamGobbler whose
 * lines reach printDebug. login, openReport and logout each write one encoded command and wait for
 * one reply line, throwing RadWhereBridgeException unless the reply starts with the success
 * prefix. logout also ends the process and clears mProcess, so any later command fails until
 * launch runs again.
 */
package com.syrobex.rwl.integration.radwhere;

import LanriRio.StreamGobbler;

import com.syrobex.lib.logging.Debug;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.process.CommandLauncher;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

public class DefaultRadWhereBridgeClient implements RadWhereBridgeClientInterface {

    private static final String JAVA_CLASS_PATH = "java.class.path";
    private static final String JAVA_LIBRARY_PATH = "java.library.path";
    private static final String JAVA_HOME = "java.home";
    /**
     * Path of the java launcher under the running JVM's home, so the child uses the same Java
     * installation as this process.
     */
    private static final String BIN_JAVA_EXE = System.getProperty(JAVA_HOME) + File.separator + "bin" + File.separator
            + "java";
    private static final String LOGIN_COMMAND = "login";
    private static final String LOGOUT_COMMAND = "logout";
    private static final String OPEN_REPORT_COMMAND = "openReport";

    /**
     * Child process set by launch and cleared by logout; null means no bridge is running, which
     * sendCommand reports as an error.
     */
    private Process mProcess;

    @Override
    public void launch() throws IOException {
        // Passing this JVM's library path lets the child load the same native libraries the parent
        // was started with.
        final String javaLibraryPath = "-D" + JAVA_LIBRARY_PATH + "=" + System.getProperty(JAVA_LIBRARY_PATH);
        final CommandLauncher launcher = new CommandLauncher("RadWhereBridge", BIN_JAVA_EXE);
        launcher.appendParameters("-cp", System.getProperty(JAVA_CLASS_PATH), javaLibraryPath, RadWhereBridge.class
                .getName());
        mProcess = launcher.launchProcess(false);
        printDebug("Launched RadWhereBridge: " + launcher.toString());
        // The child writes its diagnostics to standard error, so draining that stream on its own
        // thread keeps them in this process's log.
        setupProcessDebugLogger();
    }

    @Override
    public void login(final String username, final String password) throws RadWhereBridgeException {
        printDebug("login " + username);
        sendCommand(mProcess, LOGIN_COMMAND, username, password);
    }

    @Override
    public void logout() throws RadWhereBridgeException {
        printDebug("logout");
        sendCommand(mProcess, LOGOUT_COMMAND);
        // The bridge exits by itself after answering logout, so terminate usually just logs the
        // exit value and destroys the process only if it is still alive.
        terminate(mProcess);
        mProcess = null;
    }

    @Override
    public void openReport(final String accessionNumber) throws RadWhereBridgeException {
        printDebug("openReport " + accessionNumber);
        sendCommand(mProcess, OPEN_REPORT_COMMAND, accessionNumber);
    }

    /**
     * Checks run in order: a null process, then one that has already exited (its exit code goes
     * into the message), then one request/reply round trip. args[0] is the command name, and any
     * IOException is wrapped in RadWhereBridgeException.
     */
    private static void sendCommand(final Process process, final String... args) throws RadWhereBridgeException {
        if (process == null) {
            throw new RadWhereBridgeException("The RadWhereBridge process is not running.");
        }
        if (!isRunning(process)) {
            throw new RadWhereBridgeException("The RadWhereBride process has already exited: "
                    + getExitValue(process));
        }
        printDebug("Sending command " + args[0]);
        try {
            writeLine(process.getOutputStream(), RadWhereBridge.encodeCommand(args));
            // Blocks until the child writes a full line; a null reply, read after the child closes
            // its output, fails isSuccess and raises an error.
            final String result = readLine(process.getInputStream());
            printDebug("[RadWhereBridge result] " + result);
            if (!RadWhereBridge.isSuccess(result)) {
                throw new RadWhereBridgeException("Error executing command: " + result);
            }
        } catch (IOException e) {
            printDebug("Error issuing command " + args[0] + ": " + e.toString());
            throw new RadWhereBridgeException(e);
        }
    }

    private static void writeLine(final OutputStream outputStream, final String line) throws IOException {
        // Uses the platform default charset; encodeCommand has already added the newline the
        // bridge reads up to.
        outputStream.write(line.getBytes());
        outputStream.flush();
    }

    private static String readLine(final InputStream inputStream) throws IOException {
        // Escaped "\n" pairs in the reply are turned back into real line breaks before the reply
        // is logged or put into an exception.
        return RadWhereBridge.unescapeNewLines(new BufferedReader(new InputStreamReader(inputStream)).readLine());
    }

    private void terminate(final Process process) {
        if (isRunning(process)) {
            DebugManager.getDefault().printWarning("RadWhereBridge process is still running, destroying it");
            process.destroy();
        } else {
            printDebug("Process terminated with exit value " + getExitValue(mProcess));
        }
    }

    /**
     * Process.exitValue throws IllegalThreadStateException while the process is alive, so a null
     * exit value means it is still running.
     */
    private static boolean isRunning(final Process process) {
        return getExitValue(process) == null;
    }

    /**
     * Returns the exit code without blocking, or null if the process has not finished.
     */
    private static Integer getExitValue(final Process process) {
        Integer exitValue = null;
        try {
            exitValue = process.exitValue();
        } catch (IllegalThreadStateException e) {
            // ignore
        }
        return exitValue;
    }

    private void setupProcessDebugLogger() {
        // Each line read from the child's standard error goes to printTrace, which unescapes "\n"
        // pairs and logs the result through printDebug.
        new StreamGobbler(mProcess.getErrorStream(), "RadWhereBridge", new Debug() {

            @Override
            public boolean printTrace(final String message) {
                DefaultRadWhereBridgeClient.printDebug(RadWhereBridge.unescapeNewLines(message));
                return true;
            }
        }).start();
    }

    static void printDebug(final String message) {
        DebugManager.getDefault().printDebug("RadWhereBridgeClient: " + message);
    }

    /**
     * Holds either a message, for a failed check or an error reply, or a wrapped IOException.
     */
    public static class RadWhereBridgeException extends Exception {

        public RadWhereBridgeException(final String message) {
            super(message);
        }

        public RadWhereBridgeException(final Exception cause) {
            super(cause);
        }

    }

}
