package com.syrobex.viewer.layout.protocol;

/**
 * Moves through the sub-steps of the protocol step on screen (for example the corners of a quarter
 * magnification); the step controller holds one while the step is shown. Implementors name the
 * moves either way (canAdvance/next or isAtEnd/moveForward, ...): each name defaults to its twin,
 * so an implementor overrides one name of each pair.
 */
public interface GlobalLock {

    /** The lock of a step without sub-steps: it never moves. */
    GlobalLock UNLOCKED = new GlobalLock() {
        @Override
        public boolean canAdvance() {
            return false;
        }

        @Override
        public boolean canRetreat() {
            return false;
        }

        @Override
        public void advance() {
        }

        @Override
        public void retreat() {
        }

        @Override
        public void reset() {
        }
    };

    void reset();

    default boolean canAdvance() {
        return !isAtEnd();
    }

    default boolean isAtEnd() {
        return !canAdvance();
    }

    default boolean canRetreat() {
        return !isAtStart();
    }

    default boolean isAtStart() {
        return !canRetreat();
    }

    default void advance() {
        next();
    }

    default void next() {
        moveForward();
    }

    default void moveForward() {
        advance();
    }

    default void retreat() {
        previous();
    }

    default void previous() {
        moveBack();
    }

    default void moveBack() {
        retreat();
    }

    /** From the idle position, advancing shows the first sub-step. */
    default void moveToFirst() {
        reset();
        advance();
    }

    /** From the idle position, retreating shows the last sub-step. */
    default void moveToLast() {
        reset();
        retreat();
    }

    /** Lays out the current sub-step again. */
    default void refresh() {
        reapply();
    }

    default void reapply() {
    }

    /** Called when the controller leaves the step. */
    default void exit() {
        release();
    }

    default void dispose() {
        release();
    }

    default void release() {
    }
}
