/*
 * Builds a fixed table of known microphone messages, each keyed by a message type, a command id
 * and a state, and each carrying a raw name and a friendly name. Every constant registers itself
 * in a static map while it is constructed. getOlympusMicMessage then looks a received triple up in
 * that map, ignoring the state for device messages. The two predicates single out the device
 * connect and device disconnect messages.
 */
package com.syrobex.lib.olympusmic;

import java.util.HashMap;
import java.util.Map;

/**
 * Description of the messages send by an Olympus dictation microphone.
 */
public class OlympusMicMessage {

    /**
     * Device messages are keyed with state 0; these two ids are the ones checked in
     * isMicrophoneConnectedMessage and isMicrophoneDisconnectedMessage.
     */
    private static final int OLYMPUS_MIC_DEVICE_CONNECT_MESSAGE_ID = 0x6c5;
    private static final int OLYMPUS_MIC_DEVICE_DISCONNECT_MESSAGE_ID = 0x6c6;
    /**
     * Device messages use type 5120 and are stored with state 0; button and driver-status messages
     * use type 5121 together with a state.
     */
    private static final int OLYMPUS_MIC_DEVICE_MESSAGE_ID = 5120;
    private static final int OLYMPUS_MIC_BUTTON_MESSAGE_ID = 5121;
    /**
     * States carried by button messages; the driver-status constants reuse 1 and 2 as literals for
     * connection and disconnection.
     */
    private static final int OLYMPUS_MIC_BUTTON_PRESSED_ID = 1;
    private static final int OLYMPUS_MIC_BUTTON_RELEASED_ID = 2;

    /**
     * Must stay above every constant: static fields initialise in textual order and each
     * constructor puts into this map, so moving it below them would leave the first constructor
     * with a null map. A later constant with the same triple would replace the earlier entry.
     */
    private static final Map mMap = new HashMap();

    /**
     * Button constants come in pressed/released pairs that share a command id and raw name and
     * differ only in state, e.g. command 1542 with state 1 or 2.
     */
    public static final OlympusMicMessage OLYMPUS_FUNCTION_A_F1_PRESSED = new OlympusMicMessage(
            OLYMPUS_MIC_BUTTON_MESSAGE_ID, 1542, OLYMPUS_MIC_BUTTON_PRESSED_ID, "WM_DVR_BUTTON_FUNC_A",
            "Function A/F1 pressed" );
    public static final OlympusMicMessage OLYMPUS_FUNCTION_A_F1_RELEASED = new OlympusMicMessage(
            OLYMPUS_MIC_BUTTON_MESSAGE_ID, 1542, OLYMPUS_MIC_BUTTON_RELEASED_ID, "WM_DVR_BUTTON_FUNC_A",
            "Function A/F1 released" );
    public static final OlympusMicMessage OLYMPUS_FUNCTION_NEW_PRESSED = new OlympusMicMessage(
            OLYMPUS_MIC_BUTTON_MESSAGE_ID, 1538, OLYMPUS_MIC_BUTTON_PRESSED_ID, "WM_DVR_BUTTON_NEW",
            "Function New pressed" );
    public static final OlympusMicMessage OLYMPUS_FUNCTION_NEW_RELEASED = new OlympusMicMessage(
            OLYMPUS_MIC_BUTTON_MESSAGE_ID, 1538, OLYMPUS_MIC_BUTTON_RELEASED_ID, "WM_DVR_BUTTON_NEW",
            "Function New Released" );
    public static final OlympusMicMessage OLYMPUS_FUNCTION_B_F1_PRESSED = new OlympusMicMessage(
            OLYMPUS_MIC_BUTTON_MESSAGE_ID, 1543, OLYMPUS_MIC_BUTTON_PRESSED_ID, "WM_DVR_BUTTON_FUNC_B",
            "Function B/F1 pressed" );
    public static final OlympusMicMessage OLYMPUS_FUNCTION_B_F1_RELEASED = new OlympusMicMessage(
            OLYMPUS_MIC_BUTTON_MESSAGE_ID, 1543, OLYMPUS_MIC_BUTTON_RELEASED_ID, "WM_DVR_BUTTON_FUNC_B",
            "Function B/F1 released" );
    public static final OlympusMicMessage OLYMPUS_FUNCTION_REWIND_PRESSED = new OlympusMicMessage(
            OLYMPUS_MIC_BUTTON_MESSAGE_ID, 1530, OLYMPUS_MIC_BUTTON_PRESSED_ID, "WM_DVR_BUTTON_REW",
            "Rewind pressed" );
    public static final OlympusMicMessage OLYMPUS_FUNCTION_REWIND_RELEASED = new OlympusMicMessage(
            OLYMPUS_MIC_BUTTON_MESSAGE_ID, 1530, OLYMPUS_MIC_BUTTON_RELEASED_ID, "WM_DVR_BUTTON_REW",
            "Rewind released" );
    public static final OlympusMicMessage OLYMPUS_FUNCTION_FFORWARD_PRESSED = new OlympusMicMessage(
            OLYMPUS_MIC_BUTTON_MESSAGE_ID, 1531, OLYMPUS_MIC_BUTTON_PRESSED_ID, "WM_DVR_BUTTON_FF",
            "Fast forward pressed" );
    public static final OlympusMicMessage OLYMPUS_FUNCTION_FFORWARD_RELEASED = new OlympusMicMessage(
            OLYMPUS_MIC_BUTTON_MESSAGE_ID, 1531, OLYMPUS_MIC_BUTTON_RELEASED_ID, "WM_DVR_BUTTON_FF",
            "Fast forward released" );
    public static final OlympusMicMessage OLYMPUS_FUNCTION_STOP_PRESSED = new OlympusMicMessage(
            OLYMPUS_MIC_BUTTON_MESSAGE_ID, 1528, OLYMPUS_MIC_BUTTON_PRESSED_ID, "WM_DVR_BUTTON_STOP",
            "Stop pressed" );
    public static final OlympusMicMessage OLYMPUS_FUNCTION_STOP_RELEASED = new OlympusMicMessage(
            OLYMPUS_MIC_BUTTON_MESSAGE_ID, 1528, OLYMPUS_MIC_BUTTON_RELEASED_ID, "WM_DVR_BUTTON_STOP",
            "Stop released" );
    public static final OlympusMicMessage OLYMPUS_FUNCTION_RECORD_PRESSED = new OlympusMicMessage(
            OLYMPUS_MIC_BUTTON_MESSAGE_ID, 1532, OLYMPUS_MIC_BUTTON_PRESSED_ID, "WM_DVR_BUTTON_REC",
            "Record pressed" );
    public static final OlympusMicMessage OLYMPUS_FUNCTION_RECORD_RELEASED = new OlympusMicMessage(
            OLYMPUS_MIC_BUTTON_MESSAGE_ID, 1532, OLYMPUS_MIC_BUTTON_RELEASED_ID, "WM_DVR_BUTTON_REC",
            "Record released" );
    public static final OlympusMicMessage OLYMPUS_FUNCTION_PLAY_PRESSED = new OlympusMicMessage(
            OLYMPUS_MIC_BUTTON_MESSAGE_ID, 1529, OLYMPUS_MIC_BUTTON_PRESSED_ID, "WM_DVR_BUTTON_PLAY",
            "Play pressed" );
    public static final OlympusMicMessage OLYMPUS_FUNCTION_PLAY_RELEASED = new OlympusMicMessage(
            OLYMPUS_MIC_BUTTON_MESSAGE_ID, 1529, OLYMPUS_MIC_BUTTON_RELEASED_ID, "WM_DVR_BUTTON_PLAY",
            "Play released" );
    public static final OlympusMicMessage OLYMPUS_FUNCTION_REVERSE_PRESSED = new OlympusMicMessage(
            OLYMPUS_MIC_BUTTON_MESSAGE_ID, 1539, OLYMPUS_MIC_BUTTON_PRESSED_ID, "WM_DVR_BUTTON_REV",
            "Reverse pressed" );
    public static final OlympusMicMessage OLYMPUS_FUNCTION_REVERSE_RELEASED = new OlympusMicMessage(
            OLYMPUS_MIC_BUTTON_MESSAGE_ID, 1539, OLYMPUS_MIC_BUTTON_RELEASED_ID, "WM_DVR_BUTTON_REV",
            "Reverse released" );
    public static final OlympusMicMessage OLYMPUS_FUNCTION_C_F3_PRESSED = new OlympusMicMessage(
            OLYMPUS_MIC_BUTTON_MESSAGE_ID, 1547, OLYMPUS_MIC_BUTTON_PRESSED_ID, "WM_DVR_BUTTON_FUNC_C",
            "Function C/F3 pressed" );
    public static final OlympusMicMessage OLYMPUS_FUNCTION_C_F3_RELEASED = new OlympusMicMessage(
            OLYMPUS_MIC_BUTTON_MESSAGE_ID, 1547, OLYMPUS_MIC_BUTTON_RELEASED_ID, "WM_DVR_BUTTON_FUNC_C",
            "Function C/F3 released" );

    /**
     * Both use the button message type and command 1524 and differ only by state, so a lookup of
     * (5121, 1524, 1) returns the connection notice.
     */
    public static final OlympusMicMessage OLYMPUS_MIC_DRIVER_CONNECTION = new OlympusMicMessage(
            OLYMPUS_MIC_BUTTON_MESSAGE_ID, 1524, 1, "WM_DVR_STATUS_NOTIFY", "Driver connection notification" );
    public static final OlympusMicMessage OLYMPUS_MIC_DRIVER_DISCONNECTION = new OlympusMicMessage(
            OLYMPUS_MIC_BUTTON_MESSAGE_ID, 1524, 2, "WM_DVR_STATUS_NOTIFY", "Driver disconnection notification" );
    public static final OlympusMicMessage OLYMPUS_FUNCTION_F4_PRESSED = new OlympusMicMessage(
            OLYMPUS_MIC_BUTTON_MESSAGE_ID, 1554, OLYMPUS_MIC_BUTTON_PRESSED_ID, "WM_DVR_BUTTON_FUNC_F4",
            "Function F4 pressed" );
    public static final OlympusMicMessage OLYMPUS_FUNCTION_F4_RELEASED = new OlympusMicMessage(
            OLYMPUS_MIC_BUTTON_MESSAGE_ID, 1554, OLYMPUS_MIC_BUTTON_RELEASED_ID, "WM_DVR_BUTTON_FUNC_F4",
            "Function F4 released" );

    /**
     * Built with the four-argument constructor, so both are stored with state 0, matching how
     * getOlympusMicMessage looks device messages up.
     */
    public static final OlympusMicMessage OLYMPUS_MIC_DISCONNECT = new OlympusMicMessage(
            OLYMPUS_MIC_DEVICE_MESSAGE_ID, OLYMPUS_MIC_DEVICE_DISCONNECT_MESSAGE_ID, "WM_DVR_DEVICE_DISCONNECT",
            "Device is disconnected" );
    public static final OlympusMicMessage OLYMPUS_MIC_CONNECT = new OlympusMicMessage( OLYMPUS_MIC_DEVICE_MESSAGE_ID,
            OLYMPUS_MIC_DEVICE_CONNECT_MESSAGE_ID, "WM_DVR_DEVICE_CONNECT", "Device is connected" );

    /**
     * Set once in the constructor; the three ints are also the map key built there.
     */
    private final String mRawCommandName;
    private final String mFriendlyCommandName;
    private final int mMessageType;
    private final int mCommandId;
    private final int mState;

    /**
     * Registering is the last step, so the map holds every constant once class initialisation
     * ends. The constructor is private and only called by the constants, so the map is written
     * only during that initialisation.
     */
    private OlympusMicMessage( int messageType, int commandId, int state, String rawCommandName,
            String friendlyCommandName ) {
        mMessageType = messageType;
        mCommandId = commandId;
        mState = state;
        mRawCommandName = rawCommandName;
        mFriendlyCommandName = friendlyCommandName;

        mMap.put( new MessageIndex( mMessageType, mCommandId, mState ), this );
    }

    /**
     * Form used by device messages; the state defaults to 0.
     */
    private OlympusMicMessage( int messageType, int commandId, String rawCommandName, String friendlyCommandName ) {
        this( messageType, commandId, 0, rawCommandName, friendlyCommandName );
    }

    /**
     * Returns null when nothing matches. Example: (5121, 1529, 1) gives
     * OLYMPUS_FUNCTION_PLAY_PRESSED and (5121, 1529, 3) gives null. (5120, 0x6c6, 7) still gives
     * OLYMPUS_MIC_DISCONNECT because its state is replaced by 0. The lookup key is a fresh
     * MessageIndex, found by equality rather than identity.
     */
    public static OlympusMicMessage getOlympusMicMessage( int messageType, int commandId, int state ) {

        // Device connection and disconnection messages do not use the state
        if ( messageType == OlympusMicMessage.OLYMPUS_MIC_DEVICE_MESSAGE_ID ) {
            return (OlympusMicMessage) mMap.get( new MessageIndex( messageType, commandId, 0 ) );
        } else {
            return (OlympusMicMessage) mMap.get( new MessageIndex( messageType, commandId, state ) );
        }
    }

    public String getRawName() {
        return mRawCommandName;
    }

    public String getFriendlyCommandName() {
        return mFriendlyCommandName;
    }

    @Override
    public String toString() {
        // Example: the play-pressed constant prints as ID: 1529 Name: Play pressed. Type and state
        // are left out, so the two halves of a button pair differ only in their friendly name.
        return "ID: " + mCommandId + " Name: " + mFriendlyCommandName;
    }

    /**
     * With debug set, appends the raw name in quotes, e.g. ID: 1529 Name: Play pressed
     * "WM_DVR_BUTTON_PLAY".
     */
    public String toString( boolean debug ) {
        if ( debug ) {
            return toString() + " \"" + mRawCommandName + "\"";
        }
        return toString();
    }

    public boolean isMicrophoneConnectedMessage() {
        // Compared against OLYMPUS_MIC_DEVICE_CONNECT_MESSAGE_ID (0x6c5), the id it is registered
        // with.
        return mMessageType == OLYMPUS_MIC_DEVICE_MESSAGE_ID && mCommandId == OLYMPUS_MIC_DEVICE_CONNECT_MESSAGE_ID;
    }

    public boolean isMicrophoneDisconnectedMessage() {
        // Compared against OLYMPUS_MIC_DEVICE_DISCONNECT_MESSAGE_ID (0x6c6).
        return mMessageType == OLYMPUS_MIC_DEVICE_MESSAGE_ID && mCommandId == OLYMPUS_MIC_DEVICE_DISCONNECT_MESSAGE_ID;
    }

    /**
     * Value key for mMap: two indexes are equal exactly when type, command id and state all match.
     * hashCode mixes the same three fields, so equal keys always hash alike.
     */
    static class MessageIndex {
        private final int mMessageType;
        private final int mCommandId;
        private final int mState;

        public MessageIndex( int messageType, int commandId, int state ) {
            mMessageType = messageType;
            mCommandId = commandId;
            mState = state;
        }

        /**
         * Folds command id, then type, then state with factor 31; int overflow only wraps.
         * Example: type 1, command 2, state 3 gives 31+2=33, then 31*33+1=1024, then
         * 31*1024+3=31747.
         */
        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + mCommandId;
            result = prime * result + mMessageType;
            result = prime * result + mState;
            return result;
        }

        @Override
        public boolean equals( Object obj ) {
            if ( this == obj )
                return true;
            if ( obj == null )
                return false;
            // The exact class check means an instance of a subclass never equals a MessageIndex.
            if ( getClass() != obj.getClass() )
                return false;
            MessageIndex other = (MessageIndex) obj;
            if ( mCommandId != other.mCommandId )
                return false;
            if ( mMessageType != other.mMessageType )
                return false;
            if ( mState != other.mState )
                return false;
            return true;
        }
    }
}
