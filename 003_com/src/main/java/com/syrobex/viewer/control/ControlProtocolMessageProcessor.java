package com.syrobex.viewer.control;

import com.syrobex.lib.logging.DebugManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;

/**
 * Common code for executing a control protocol message via a Socket command.
 * <p>
 * Messages format as:
 * <p>
 *
 * <pre>
 * type=&lt;message type&gt;
 * lines=&lt;number of lines&gt;
 * &lt;parameter1&gt;
 * &lt;parameter2&gt;
 * ...
 * </pre>
 * <p>
 * Where <message type> denotes the command.
 * <p>
 * The server will answer as:
 *
 * <pre>
 * type=response
 * lines=&lt;number of line&gt;
 * result=&lt;Either 'successful' or 'failed'&gt;
 * message=&lt;Command output or reason why it failed&gt;
 * </pre>
 *
 */

public abstract class ControlProtocolMessageProcessor {

    /**
     * Checks if the passed <code>typeStr</code> represents a known message type
     *
     * @param typeStr
     * @return true if the message type is known
     */
    protected abstract boolean isKnownMessageType(String typeStr);

    /**
     * Get the messageType specified by <code>typeStr</code>.
     *
     * @param typeStr
     * @return a message type
     */
    protected abstract ControlProtocolMessageType getMessageType(String typeStr);

    /**
     * The action to be performed
     *
     * @param writer
     *            output writer
     * @param messageType
     *            message command
     * @param messageBody
     *            command parameters
     * @return a response message from the executed message
     */
    protected abstract ControlProtocolResponseMessage execute(PrintWriter writer,
            ControlProtocolMessageType messageType, Map messageBody);

    /**
     * Create a failed response message.
     *
     * @param message
     *            reason why it failed
     * @return the failed response message
     */
    protected abstract ControlProtocolResponseMessage createErrorMessage(String message);

    /**
     * Processes a new message.
     *
     * @param reader
     * @param writer
     * @return the response message
     */
    public final ControlProtocolResponseMessage processNewMessage(BufferedReader reader, PrintWriter writer) {
        ControlProtocolResponseMessage response = null;
        String errorMessage = null;
        try {
            // A closed stream before any line arrives yields null, so the caller sends no response
            // at all.
            String line = reader.readLine();
            if (line == null)
                return null;
            DebugManager.getDefault().printTrace("Got new message: " + line);
            // splitKeyValue returns null for a blank line, so an empty first line throws
            // NullPointerException here rather than producing an error response.
            final String[] keyValue = MessageMapUtils.splitKeyValue(line);

            // The type line must come first; any other leading key is rejected before the line
            // count is read.
            if (keyValue[0].equals(ControlProtocolResponseKey.TYPE_KEY.toString()) == false) {
                errorMessage = "Unable to process new message. Missing type key.";
                DebugManager.getDefault().printError(errorMessage);
                response = createErrorMessage(errorMessage);
                return response;
            }

            if (isKnownMessageType(keyValue[1]) == false) {
                errorMessage = "Unable to process new message. Unknown message type.";
                DebugManager.getDefault().printError(errorMessage);
                response = createErrorMessage(errorMessage);
                return response;
            }

            // Only reached for types accepted by isKnownMessageType, so subclasses may assume the
            // string maps to a type.
            final ControlProtocolMessageType messageType = getMessageType(keyValue[1]);

            line = reader.readLine();
            DebugManager.getDefault().printTrace("Got number of lines: " + line);
            // A ProtocolException from a malformed line is an IOException, so it lands in the
            // catch below and becomes a failed response.
            final String[] nkeyValue = MessageMapUtils.splitKeyValue(line);
            if (nkeyValue[0].equals(ControlProtocolResponseKey.LINES_KEY.toString()) == false) {
                errorMessage = "Unable to process new message. Missing number of lines.";
                DebugManager.getDefault().printError(errorMessage);
                response = createErrorMessage(errorMessage);
                return response;
            }

            // A non-numeric count is answered with a failed response.
            final int numberOfLines;
            try {
                numberOfLines = Integer.parseInt(nkeyValue[1]);
            } catch (NumberFormatException e) {
                errorMessage = "Unable to process new message. Invalid number of lines.";
                DebugManager.getDefault().printError(errorMessage);
                response = createErrorMessage(errorMessage);
                return response;
            }
            final Map body = new HashMap();
            // Zero or a negative count reads no body lines and executes with an empty map.
            if (numberOfLines > 0) {
                for (int i = 0; i < numberOfLines; i++) {
                    // Exactly numberOfLines lines are read; repeated keys are gathered into a list
                    // by addToMessage.
                    line = reader.readLine();
                    MessageMapUtils.addToMessage(body, line);
                }
            }
            response = execute(writer, messageType, body);
            return response;
        } catch (IOException e) {
            errorMessage = "Unable to process new message";
            DebugManager.getDefault().printException(errorMessage, e);
            response = createErrorMessage(errorMessage);
            return response;
        }
    }
}
