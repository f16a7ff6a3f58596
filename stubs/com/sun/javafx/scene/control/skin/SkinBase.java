/*
 * Stand-in for the JavaFX 2 SkinBase of this name, which took the control's behaviour; JavaFX 21
 * keeps only javafx.scene.control.SkinBase, which this extends.
 */
package com.sun.javafx.scene.control.skin;

import com.sun.javafx.scene.control.behavior.BehaviorBase;

import javafx.scene.control.Control;

/**
 * A skin that owns the behaviour of its control and disposes of it with itself.
 */
public abstract class SkinBase<C extends Control, B extends BehaviorBase<C>> extends javafx.scene.control.SkinBase<C> {

    private final B mBehavior;

    protected SkinBase(C control, B behavior) {
        super(control);
        mBehavior = behavior;
    }

    public B getBehavior() {
        return mBehavior;
    }

    @Override
    public void dispose() {
        mBehavior.dispose();
        super.dispose();
    }
}
