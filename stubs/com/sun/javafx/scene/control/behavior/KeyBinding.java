/*
 * Stand-in for the JavaFX 2 control-behaviour class of this name, which JavaFX 21 no longer has.
 * Written from the calls in the project's HTML editor key bindings.
 */
package com.sun.javafx.scene.control.behavior;

import javafx.event.EventType;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;

/**
 * A key, the key event type it reacts to and the states of the modifier keys, bound to a named
 * action. Modifiers not set must be up.
 */
public class KeyBinding {

    private final KeyCode mCode;

    private final EventType<KeyEvent> mType;

    private final String mAction;

    private OptionalBoolean mCtrl = OptionalBoolean.FALSE;

    private OptionalBoolean mAlt = OptionalBoolean.FALSE;

    private OptionalBoolean mShift = OptionalBoolean.FALSE;

    /**
     * A binding to key presses.
     */
    public KeyBinding(KeyCode code, String action) {
        this(code, KeyEvent.KEY_PRESSED, action);
    }

    public KeyBinding(KeyCode code, EventType<KeyEvent> type, String action) {
        mCode = code;
        mType = type;
        mAction = action;
    }

    public KeyBinding ctrl() {
        return ctrl(OptionalBoolean.TRUE);
    }

    public KeyBinding ctrl(OptionalBoolean ctrl) {
        mCtrl = ctrl;
        return this;
    }

    public KeyBinding alt() {
        return alt(OptionalBoolean.TRUE);
    }

    public KeyBinding alt(OptionalBoolean alt) {
        mAlt = alt;
        return this;
    }

    public KeyBinding shift() {
        return shift(OptionalBoolean.TRUE);
    }

    public KeyBinding shift(OptionalBoolean shift) {
        mShift = shift;
        return this;
    }

    public KeyCode getCode() {
        return mCode;
    }

    public EventType<KeyEvent> getType() {
        return mType;
    }

    public String getAction() {
        return mAction;
    }

    public OptionalBoolean getCtrl() {
        return mCtrl;
    }

    public OptionalBoolean getAlt() {
        return mAlt;
    }

    public OptionalBoolean getShift() {
        return mShift;
    }

    @Override
    public String toString() {
        return "KeyBinding[" + mAction + ": " + mCode + " " + mType + " ctrl=" + mCtrl + " alt=" + mAlt + " shift=" + mShift + "]";
    }
}
