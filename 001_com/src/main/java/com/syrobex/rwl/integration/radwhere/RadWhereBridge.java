/*
 * Program that runs in its own process, wraps a RadWhereCtrl and serves the commands sent by
 * DefaultRadWhereBridgeClient. main reads standard input line by line, splits each line on spaces,
 * and sends login, logout or openReport to the control, answering each command with a line that
 * starts with "OK " or "ERROR ". Line breaks inside a reply are escaped as a backslash followed by
 * n, so every reply fits on one line. The encode, success-test and unescape helpers are public so
 * that the client uses the same format, and logout stops the control and exits the process.
 */
package com.syrobex.rwl.integration.radwhere;

import StringUtilities.StringJoin;
import StringUtilities.StringSplit;

import com.syrobex.lib.logging.Debug;
import com.syrobex.rwl.integration.radwhere.ezjcom.RadWhereCtrl;

import ezjcom.JComException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

/**
 * Runs as a separate process: reads commands from standard input, one per line, and answers each with a line
 * on standard output starting with "OK " or "ERROR ". Diagnostics go to standard error.
 */
public class RadWhereBridge {

    /**
     * isSuccess tests only for this prefix, so any other reply counts as a failure.
     */
    private static final String SUCCESS_PREFIX = "OK ";

    private static final String ERROR_PREFIX = "ERROR ";

    private static final String LOGIN_COMMAND = "login";
    private static final String LOGOUT_COMMAND = "logout";
    private static final String OPEN_REPORT_COMMAND = "openReport";

    public static String encodeCommand(final String... args) {
        // Joins the tokens with single spaces and adds the newline that the bridge's readLine
        // waits for; for example, login, u, p becomes "login u p\n".
        return StringJoin.arrayJoin(args, " ") + "\n";
    }

    public static boolean isSuccess(final String result) {
        // A null reply counts as a failure, which covers a read made after the bridge closed its
        // output.
        return result != null && result.startsWith(SUCCESS_PREFIX);
    }

    public static String unescapeNewLines(final String text) {
        // The regex matches a backslash followed by n and turns each such pair into a newline,
        // undoing escapeNewLines.
        return text == null ? null : text.replaceAll("\\\\n", "\n");
    }

    public static void main(final String[] args) {
        try {
            radWhereBridgeLoop();
        } catch (Throwable e) {
            error(e);
        }
    }

    @SuppressWarnings("rawtypes")
    private static void radWhereBridgeLoop() throws JComException, IOException {
        // One control is created for the whole life of the process and shared by every command.
        final RadWhereCtrl ctrl = new RadWhereCtrl();
        final BufferedReader reader = new BufferedReader(new InputStreamReader(System.in));
        String line = null;
        // The loop ends when standard input closes.
        while ((line = reader.readLine()) != null) {
            try {
                final List commandTokens = decodeCommand(line);
                final String command = (String) commandTokens.get(0);
                if (LOGIN_COMMAND.equals(command)) {
                    login(ctrl, (String) commandTokens.get(1), (String) commandTokens.get(2));
                } else if (LOGOUT_COMMAND.equals(command)) {
                    logout(ctrl);
                } else if (OPEN_REPORT_COMMAND.equals(command)) {
                    openReport(ctrl, (String) commandTokens.get(1));
                } else {
                    error("Unsupported argument: " + command);
                }
            } catch (JComException e) {
                error(e);
            }
        }
    }

    @SuppressWarnings("rawtypes")
    private static List decodeCommand(final String line) {
        return StringSplit.split(line, " ");
    }

    private static void login(final RadWhereCtrl ctrl, final String username, final String password)
            throws JComException {
        debug("Starting RadWhereCtrl");
        // Start must succeed before Login; if Start returns false, the command is answered with
        // ERROR and Login is not called.
        if (!ctrl.getIRadWhereCtrl().Start()) {
            error("Could not start RadWhereCtrl: IRadWhereCtrl.Start() has returned false");
            return;
        }
        debug("login");
        ctrl.getIRadWhereCtrl().Login(username, password);
        // The reply echoes the username but not the password.
        success(LOGIN_COMMAND + " " + username);
    }

    private static void logout(final RadWhereCtrl ctrl) throws JComException {
        debug("logout");
        ctrl.getIRadWhereCtrl().Logout();
        debug("Stopping RadWhereCtrl");
        // The OK reply is written and flushed before quit, so the client reads it before the
        // process exits.
        ctrl.getIRadWhereCtrl().Stop();
        success(LOGOUT_COMMAND);
        quit();
    }

    private static void quit() {
        debug("Exiting");
        System.exit(0);
    }

    private static void openReport(final RadWhereCtrl ctrl, final String accessionNumber) throws JComException {
        debug("openReport");
        // The first argument is always an empty string; only the accession number comes from the
        // command.
        ctrl.getIRadWhereCtrl().OpenReport("", accessionNumber);
        success(OPEN_REPORT_COMMAND + " " + accessionNumber);
    }

    private static void success(final String message) {
        debug("returning " + SUCCESS_PREFIX + escapeNewLines(message));
        System.out.println(SUCCESS_PREFIX + escapeNewLines(message));
        // Flushing makes the reply reach the client at once while it is blocked reading.
        System.out.flush();
    }

    private static void error(final Throwable throwable) {
        // The stack trace spans several lines, so it is escaped into a single line before
        // error(String) sends it.
        error(escapeNewLines(Debug.getStackTrace(throwable)));
    }

    private static void error(final String message) {
        debug("returning " + message);
        // Escaping keeps a multi-line message on the single line that the client reads.
        System.out.println(ERROR_PREFIX + escapeNewLines(message));
    }

    private static String escapeNewLines(final String text) {
        // A line break between a and b becomes the four characters a, backslash, n, b.
        return text.replaceAll("\n", "\\\\n");
    }

    private static void debug(final String message) {
        // Standard output carries only replies, so diagnostics must go to standard error to keep
        // the protocol intact.
        System.err.println(message);
        System.err.flush();
    }

}
