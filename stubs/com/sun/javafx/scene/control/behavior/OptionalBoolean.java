/*
 * Stand-in for the JavaFX 2 control-behaviour class of this name, which JavaFX 21 no longer has.
 * Written from the calls in the project's HTML editor key bindings.
 */
package com.sun.javafx.scene.control.behavior;

/**
 * The state a modifier key must have for a key binding: down, up, or either.
 */
public enum OptionalBoolean {
    TRUE,
    FALSE,
    ANY;

    /**
     * Whether a modifier that is down (or not) satisfies this state.
     */
    public boolean equals(boolean down) {
        return this == ANY || (this == TRUE) == down;
    }
}
