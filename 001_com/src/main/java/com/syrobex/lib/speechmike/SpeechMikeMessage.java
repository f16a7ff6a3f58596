/*
 * Maps each numeric key that the SpeechMike device control sends to an enum constant with a
 * readable command name. The constants come in pressed/released pairs with keys 1 to 38, pressed
 * odd and released even. A static map built once when the class loads turns a key back into its
 * constant. The list method returns every constant in declaration order as a read-only collection.
 */
package com.syrobex.lib.speechmike;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The button events a SpeechMike reports, each under the key the device control sends for it.
 */
public enum SpeechMikeMessage {
    MCICTRL_CMD_PLAY_PRESSED(1, "Play pressed"),
    MCICTRL_CMD_PLAY_RELEASED(2, "Play released"),
    MCICTRL_CMD_PSTOGGLE_PRESSED(3, "Pstoggle pressed"),
    MCICTRL_CMD_PSTOGGLE_RELEASED(4, "Pstoggle released"),
    MCICTRL_CMD_FFWD_PRESSED(5, "Ffwd pressed"),
    MCICTRL_CMD_FFWD_RELEASED(6, "Ffwd released"),
    MCICTRL_CMD_FRWD_PRESSED(7, "Frwd pressed"),
    MCICTRL_CMD_FRWD_RELEASED(8, "Frwd released"),
    MCICTRL_CMD_INSTRUCTION_PRESSED(9, "Instruction pressed"),
    MCICTRL_CMD_INSTRUCTION_RELEASED(10, "Instruction released"),
    MCICTRL_CMD_INSERT_PRESSED(11, "Insert pressed"),
    MCICTRL_CMD_INSERT_RELEASED(12, "Insert released"),
    MCICTRL_CMD_STOP_PRESSED(13, "Stop pressed"),
    MCICTRL_CMD_STOP_RELEASED(14, "Stop released"),
    MCICTRL_CMD_RECORD_PRESSED(15, "Record pressed"),
    MCICTRL_CMD_RECORD_RELEASED(16, "Record released"),
    MCICTRL_CMD_LETTEREND_PRESSED(17, "Letterend pressed"),
    MCICTRL_CMD_LETTEREND_RELEASED(18, "Letterend released"),
    MCICTRL_CMD_CCBUTTON_PRESSED(19, "Ccbutton pressed"),
    MCICTRL_CMD_CCBUTTON_RELEASED(20, "Ccbutton released"),
    MCICTRL_CMD_DIRECT_PLAY_PRESSED(21, "Direct Play pressed"),
    MCICTRL_CMD_DIRECT_PLAY_RELEASED(22, "Direct Play released"),
    MCICTRL_CMD_DIRECT_RECORD_PRESSED(23, "Direct Record pressed"),
    MCICTRL_CMD_DIRECT_RECORD_RELEASED(24, "Direct Record released"),
    MCICTRL_CMD_DIRECT_STOP_PRESSED(25, "Direct Stop pressed"),
    MCICTRL_CMD_DIRECT_STOP_RELEASED(26, "Direct Stop released"),
    MCICTRL_CMD_PRIORITY_PRESSED(27, "Priority pressed"),
    MCICTRL_CMD_PRIORITY_RELEASED(28, "Priority released"),
    MCICTRL_CMD_TRIGGER_PRESSED(29, "Trigger pressed"),
    MCICTRL_CMD_TRIGGER_RELEASED(30, "Trigger released"),
    MCICTRL_CMD_FUNCTION1_PRESSED(31, "Function1 pressed"),
    MCICTRL_CMD_FUNCTION1_RELEASED(32, "Function1 released"),
    MCICTRL_CMD_FUNCTION2_PRESSED(33, "Function2 pressed"),
    MCICTRL_CMD_FUNCTION2_RELEASED(34, "Function2 released"),
    MCICTRL_CMD_FUNCTION3_PRESSED(35, "Function3 pressed"),
    MCICTRL_CMD_FUNCTION3_RELEASED(36, "Function3 released"),
    MCICTRL_CMD_FUNCTION4_PRESSED(37, "Function4 pressed"),
    MCICTRL_CMD_FUNCTION4_RELEASED(38, "Function4 released");

    /**
     * Filled only by the static block below and never changed afterwards, so it always holds
     * exactly one entry per constant.
     */
    private static final Map BY_KEY = new HashMap();

    static {
        // Enum constants are created before this block runs, so values() is complete here; keys
        // are distinct, so no entry overwrites another (key 15 maps to
        // MCICTRL_CMD_RECORD_PRESSED).
        for (SpeechMikeMessage message : values()) {
            BY_KEY.put(Integer.valueOf(message.mKey), message);
        }
    }

    private final int mKey;
    private final String mFriendlyCommandName;

    SpeechMikeMessage(int key, String friendlyCommandName) {
        mKey = key;
        mFriendlyCommandName = friendlyCommandName;
    }

    public int getKey() {
        return mKey;
    }

    public String getFriendlyCommandName() {
        return mFriendlyCommandName;
    }

    /**
     * Returns the declared identifier, such as MCICTRL_CMD_PLAY_PRESSED, as opposed to the
     * friendly name "Play pressed".
     */
    public String getRawName() {
        return name();
    }

    /**
     * Null for a key the device control does not define.
     */
    public static SpeechMikeMessage getSpeechmikeMessage(int key) {
        // The key is boxed to match the map's Integer keys; key 0, negatives and anything above 38
        // give null, so callers must check the result before using it.
        return (SpeechMikeMessage) BY_KEY.get(Integer.valueOf(key));
    }

    /**
     * Builds a new unmodifiable list on each call, in declaration order, so callers can neither
     * reorder nor add entries.
     */
    public static Collection<SpeechMikeMessage> getSpeechmikeMessageList() {
        return Collections.unmodifiableList(Arrays.asList(values()));
    }
}
