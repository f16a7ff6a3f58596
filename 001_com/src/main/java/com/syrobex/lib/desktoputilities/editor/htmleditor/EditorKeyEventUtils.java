/*
 * Decides whether a key event in the HTML editor will change the document, and holds small helpers
 * for text ranges, section navigation and key codes. isMutableKeyEvent treats key code -1 as
 * mutable, then asks EditorCommand for a command bound to the event; a bound command is judged by
 * isMutableCommand, otherwise isMutableSingleKeyStroke picks a rule by which of Ctrl, Alt and
 * Shift are held and tests the key code against fixed integer sets. Plain codes in neither the
 * mutable nor the non-mutable set are logged as warnings and treated as non-mutable, so both sets
 * must be kept up to date together.
 */
package com.syrobex.lib.desktoputilities.editor.htmleditor;

import com.google.common.collect.ImmutableSet;
import com.syrobex.lib.desktoputilities.editor.EditorTextRange;
import com.syrobex.lib.desktoputilities.editor.htmleditor.text.EditorText;
import com.syrobex.lib.desktoputilities.editor.htmleditor.text.TextType;
import com.syrobex.lib.desktoputilities.editor.htmleditor.utils.HtmlEditorLogger;
import com.sun.javafx.scene.control.behavior.KeyBinding;
import com.sun.webpane.platform.event.KeyCodeMap;

import java.util.regex.Pattern;

import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;

public class EditorKeyEventUtils {

    /**
     * Private constructor keeps the class static-only; nothing creates an instance.
     */
    private EditorKeyEventUtils() {}

    /**
     * A command bound to the event takes precedence over the per-key rules, so a key with a
     * binding is never judged by the key-code sets.
     */
    public static boolean isMutableKeyEvent(EditorKeyEvent event) {
        if (event.getKeyCode() == -1) {
            return true;
        }
        EditorCommand command = EditorCommand.getCommandForEvent(event);
        return command != null ? isMutableCommand(command, event) : isMutableSingleKeyStroke(event);
    }

    /**
     * Pattern.matches must match the whole string, so the leading and trailing .* let one ASCII
     * letter anywhere count. Letters outside a-z and A-Z do not count, an empty string gives
     * false, any string holding a line terminator gives false because . stops there, and null
     * throws NullPointerException. Example: "x1" gives true and "12" gives false.
     */
    private static final String CONTAINS_LETTER_REG_EX_PATTERN = "^.*[a-zA-Z]+.*$";
    public static boolean containsALetter(String characterKey) {
        return Pattern.matches(CONTAINS_LETTER_REG_EX_PATTERN, characterKey);
    }

    /**
     * Same whole-string matching as the letter check; \d without flags counts only ASCII digits 0
     * to 9, so "a1" gives true and "abc" false.
     */
    private static final String CONTAINS_NUMBER_REG_EX_PATTERN = "^.*[\\d]+.*$";
    public static boolean containsANumber(String characterKey) {
        return Pattern.matches(CONTAINS_NUMBER_REG_EX_PATTERN, characterKey);
    }

    public static boolean containsALetterOrNumber(String characterKey) {
        return containsALetter(characterKey) ||
               containsANumber(characterKey);
    }

    /**
     * Each modifier combination tested here excludes the others, so the first matching branch
     * decides: Ctrl alone allows only three editing keys, Ctrl+Shift never mutates, and the Alt
     * and Ctrl+Alt groups use their own rules. Only Ctrl, Alt and Shift are read, so a plain or
     * Shift-only stroke falls through to the set lookup at the end.
     */
    public static boolean isMutableSingleKeyStroke(EditorKeyEvent event) {
        if (isControlKeyStroke(event)) {
            return isMutableControlKeyStroke(event);
        }
        if (isControlShiftKeyStroke(event)) {
            return false;
        }
        if (isAltKeyStroke(event) || isAltShiftKeyStroke(event)) {
            return isMutableAltKeyStroke(event);
        }
        if (isControlAltKeyStroke(event)) {
            return isMutableControlAltKeyStroke(event);
        }
        if (isControlAltShiftKeyStroke(event)) {
            return isMutableControlAltShiftKeyStroke(event);
        }
        // The sets hold boxed Integer values, so lookups must pass an int or Integer; a char or
        // long would box to another type and never match.
        final Integer keyCode = event.getKeyCode();
        boolean isMutable = ALL_MUTABLE_JK_KEYS.contains(keyCode);
        // A code in neither set is logged and reported as non-mutable; for example code 150
        // appears in neither set, so it logs a warning and returns false.
        if (!isMutable && !NON_MUTABLE_JK_KEYS.contains(keyCode)) {
            HtmlEditorLogger.printWarning("Unknown, non-mutable key code [" + keyCode + "] detected.");
        }
        return isMutable;
    }

    /**
     * Codes counted as number keys; together with JK_LETTERS and JK_NON_ALPHANUMERIC they form
     * ALL_MUTABLE_JK_KEYS.
     */
    static final ImmutableSet JK_NUMBERS = makeKeyCodeSet(
            48, 49, 50, 51, 52,
            53, 54, 55, 56, 57,
            96,  // keypad 0
            97,  // keypad 1
            98,  // keypad 2
            99,  // keypad 3
            100, // keypad 4
            101, // keypad 5
            102, // keypad 6
            103, // keypad 7
            104, // keypad 8
            105  // keypad 9
    );
    /**
     * Codes counted as letter keys; besides feeding ALL_MUTABLE_JK_KEYS, they make Ctrl+Alt and
     * Ctrl+Alt+Shift strokes non-mutable.
     */
    static final ImmutableSet JK_LETTERS = makeKeyCodeSet(
            65, 66, 67, 68, 69,
            70, 71, 72, 73, 74,
            75, 76, 77, 78, 79,
            80, 81, 82, 83, 84,
            85, 86, 87, 88, 89,
            90
    );
    /**
     * Editing and punctuation codes treated as mutable when pressed without Ctrl or Alt.
     */
    static final ImmutableSet JK_NON_ALPHANUMERIC = makeKeyCodeSet(
            8,   // backspace
            13,  // enter
            32,  // space (" ")
            46,  // delete
            186, // colon (":" colon for everything but USX and France standard)
            187, // equals ("+" equals for Northern Ireland, "=" equals for everything but France)
            188, // comma (","), less then ("<") for Netherlands and Denmark
            189, // dash ("-"), _ for USX,
            190, // dot ("."), > for Netherlands and Denmark
            191, // forward slash ("/")
            192, // apostrophe ("`"), ~ for USX, ? for Netherlands and Denmark
            219, // left square bracket ("[")
            220, // back slash ("\")
            221, // right square bracket ("]")
            222, // single-quote ("'"), " for USX, Norway and Denmark; # for France
            106, // multiply (keypad "*")
            111, // divide (keypad "/")
            107, // plus (keypad "+")
            109, // minus (keypad "-")
            110  // period (keypad ".")
            );

    /**
     * NON_MUTABLE_JK_KEYS should also be updated.
     */
    static final ImmutableSet ALL_MUTABLE_JK_KEYS = ImmutableSet.builder().
                                                                  addAll(JK_NUMBERS).
                                                                  addAll(JK_LETTERS).
                                                                  addAll(JK_NON_ALPHANUMERIC).
                                                                  build();

    /**
     * {@code ALL_MUTABLE_JK_KEYS} should also be updated.
     */
    static final ImmutableSet NON_MUTABLE_JK_KEYS = makeKeyCodeSet(
            9,  // tab
            16, // shift
            17, // control
            18, // alt (option)
            19, // pause/break
            20, // caps lock
            27, // esc
            33, // page up
            34, // page down
            35, // end
            36, // home
            37, // left arrow
            38, // up arrow
            39, // right arrow
            40, // down arrow
            44, // print screen
            45, // insert
            91, // windows left key
            93, // meta/context menu
            112,// F1
            113,// F2
            114,// F3
            115,// F4
            116,// F5
            117,// F6
            118,// F7
            119,// F8
            120,// F9
            121,// F10
            122,// F11
            123,// F12
            144,// num lock
            145 // scroll lock
            );

    /**
     * Builds a set of boxed Integer codes, with duplicate arguments collapsing to one entry.
     * Static fields initialise in textual order, so ALL_MUTABLE_JK_KEYS must stay below the three
     * sets it copies or it would read null during class loading.
     */
    private static ImmutableSet makeKeyCodeSet(int... codes) {
        ImmutableSet.Builder builder = ImmutableSet.builder();
        for (int code : codes) {
            builder.add(code);
        }
        return builder.build();
    }

    /**
     * Each is* predicate here checks one exact Ctrl/Alt/Shift combination; the Meta key is not
     * read.
     */
    private static boolean isControlKeyStroke(EditorKeyEvent event) {
        return (event.isCtrlDown() && !event.isAltDown() && !event.isShiftDown());
    }

    private static boolean isControlShiftKeyStroke(EditorKeyEvent event) {
        return (event.isCtrlDown() && !event.isAltDown() && event.isShiftDown());
    }

    /**
     * With Ctrl alone only backspace, enter and delete mutate; every other code, letters included,
     * returns false.
     */
    private static boolean isMutableControlKeyStroke(EditorKeyEvent event) {
        switch (event.getKeyCode()) {
        case 8:  // backspace
        case 13: // enter
        case 46: // delete
            return true;
        default:
            return false;
        }
    }

    private static boolean isAltKeyStroke(EditorKeyEvent event) {
        return (!event.isCtrlDown() && event.isAltDown() && !event.isShiftDown());
    }

    private static boolean isAltShiftKeyStroke(EditorKeyEvent event) {
        return (!event.isCtrlDown() && event.isAltDown() && event.isShiftDown());
    }

    /**
     * Shared by Alt and Alt+Shift: any code outside NON_MUTABLE_JK_KEYS mutates except backspace
     * and delete, and unlike the plain-key path an unknown code counts as mutable here and is not
     * logged.
     */
    private static boolean isMutableAltKeyStroke(EditorKeyEvent event) {
        int keyCode = event.getKeyCode();
        if (NON_MUTABLE_JK_KEYS.contains(keyCode)) {
            return false;
        }
        switch (keyCode) {
        case 8:  // backspace
        case 46: // delete
            return false;
        default:
            return true;
        }
    }

    private static boolean isControlAltKeyStroke(EditorKeyEvent event) {
        return (event.isCtrlDown() && event.isAltDown() && !event.isShiftDown());
    }

    /**
     * Ctrl+Alt mutates for any code except non-mutable keys, letter keys, both square brackets,
     * back slash and enter; for example a code from JK_NUMBERS passes all three tests and returns
     * true.
     */
    private static boolean isMutableControlAltKeyStroke(EditorKeyEvent event) {
        int keyCode = event.getKeyCode();
        if (NON_MUTABLE_JK_KEYS.contains(keyCode)) {
            return false;
        }
        if (JK_LETTERS.contains(keyCode)) {
            return false;
        }
        switch (keyCode) {
        case 219: // left square bracket
        case 221: // right square bracket
        case 220: // back slash
        case 13:  // enter
            return false;
        default:
            return true;
        }
    }

    /**
     * Checks that all three modifiers are down; since isControlAltKeyStroke requires Shift
     * released, the two never both hold.
     */
    private static boolean isControlAltShiftKeyStroke(EditorKeyEvent event) {
        return event.isAltDown() && event.isCtrlDown() && event.isShiftDown();
    }

    /**
     * Same shape as the Ctrl+Alt rule, but the exempt keys are dash and enter instead of the
     * brackets, back slash and enter.
     */
    private static boolean isMutableControlAltShiftKeyStroke(EditorKeyEvent event) {
        Integer keyCode = event.getKeyCode();
        if (NON_MUTABLE_JK_KEYS.contains(keyCode)) {
            return false;
        }
        if (JK_LETTERS.contains(keyCode)) {
            return false;
        }
        switch (keyCode) {
        case 189: // dash
        case 13:  // enter
            return false;
        default:
            return true;
        }
    }

    /**
     * A range whose start equals its end is a caret with nothing selected.
     */
    public static boolean isCollapsedTextRange(EditorTextRange range) {
        return range.getStart() == range.getEnd();
    }

    /**
     * Walks backwards starting from the neighbour of editorText, so editorText itself is never
     * tested, and stops at the first Section; the EditorText.NULL_TEXT sentinel, compared by
     * identity, is returned when the chain runs out.
     */
    public static EditorText getPreviousSection(EditorText editorText) {
        EditorText previous = editorText.getPrevious();
        while (previous != EditorText.NULL_TEXT) {
            if (previous.getType() == TextType.Section) {
                break;
            }
            previous = previous.getPrevious();
        }
        return previous;
    }

    /**
     * Mirror of getPreviousSection using getNext; NULL_TEXT is returned when no later Section
     * exists.
     */
    public static EditorText getNextSection(EditorText editorText) {
        EditorText next = editorText.getNext();
        while (next != EditorText.NULL_TEXT) {
            if (next.getType() == TextType.Section) {
                break;
            }
            next = next.getNext();
        }
        return next;
    }

    /**
     * Bold, underline and italic count as mutable only over a non-empty selection; with a
     * collapsed caret, or for any other command, the result is false.
     */
    private static boolean isMutableFormattingCommand(EditorCommand command, EditorTextRange selection) {
        if (isCollapsedTextRange(selection)) {
            return false;
        }
        else { 
            return command == EditorCommand.BOLD || command == EditorCommand.UNDERLINE || command == EditorCommand.ITALIC;
        }
    }

    /**
     * ENTER is mutable whatever the selection; any other command not accepted by the formatting
     * check is non-mutable.
     */
    private static boolean isMutableCommand(EditorCommand command, EditorKeyEvent event) {
        if (isMutableFormattingCommand(command, event.getSelection())) {
            return true;
        }
        return (command == EditorCommand.ENTER);
    }

    /**
     * EMPTY_CHARACTER is the NUL char; ENTER_KEY_CODE is '\r', whose value 13 matches the enter
     * code used in the key sets and in getKeyCodeFromBinding.
     */
    public static final char EMPTY_CHARACTER = '\0';
    static final char ENTER_KEY_CODE = '\r';

    /**
     * Gets a 'key code' from a binding using the same values as Win32 KeyEvents
     * @param binding
     * @return The key code
     */
    static int getKeyCodeFromBinding(KeyBinding binding) {
        KeyCode keyCode = binding.getCode();
        // ENTER returns 13 before the KeyCodeMap lookup, matching the enter cases above; every
        // other code takes whatever the lookup maps it to.
        if (keyCode == KeyCode.ENTER) {
            return 13;
        }
        return KeyCodeMap.lookup(keyCode).getWindowsVirtualKeyCode();
    }

    /**
     * KEY_TYPED events carry their text in getCharacter while their code is KeyCode.UNDEFINED, so
     * typed events log the character and pressed or released events log the code name.
     */
    private static void debugKeyEvent(KeyEvent event) {
        if (KeyEvent.KEY_TYPED.equals(event.getEventType())) {
            HtmlEditorLogger.printDebug("Key " + event.getEventType().getName() + " event: " + event.getCharacter());
        }
        else {
            HtmlEditorLogger.printDebug("Key " + event.getEventType().getName() + " event: " + event.getCode().getName());
        }
    }

}
