package com.syrobex.lib.guiutilities;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;

/**
 * Roll-over effects are driven by listeners that are installed and removed by their class type.
 */
public final class RollOverUtilities {
    private RollOverUtilities() {
        // does nothing
    }

    /**
     * Enables a roll over effect for the component where the background color affects the highlight.
     * @param component The component to receive the roll over.
     */
    public static void enableRollOverEffect(final JComponent component) {
        // The highlight is worked out once, from the background at call time. A later background
        // change does not update it.
        enableRollOverEffect(component, component.getBackground().brighter());
    }

    /**
     * Enables a roll over effect for the component using provided roll over color.
     * @param component The component to receive the roll over.
     * @param rollOverColor The color to use when rolling over
     */
    public static void enableRollOverEffect(final JComponent component, Color rollOverColor) {
        // The current background is stored as the colour to return to. If an effect is already
        // applied and the component is rolled over, the stored colour will be the roll-over
        // colour.
        addRollOverListeners(component, component.getBackground(), rollOverColor);
    }

    /**
     * Disables a roll over effect for the component.
     * @param component The component to lose the roll over.
     */
    public static void disableRollOverEffect(final JComponent component) {
        removeMouseListener(RollOverMouseListener.class, component);
        removePropertyListener(RollOverEnabledPropertyListener.class, component);
    }

    private static void removeMouseListener(final Class listenerClass, final Component component) {
        for (final MouseListener l : component.getMouseListeners()) {
            if (listenerClass.isInstance(l)) {
                component.removeMouseListener(l);
            }
        }
    }

    private static void removePropertyListener(final Class listenerClass, final Component component) {
        for (final PropertyChangeListener l : component.getPropertyChangeListeners()) {
            if (listenerClass.isInstance(l)) {
                component.removePropertyChangeListener(l);
            }
        }
    }

    /**
     * Removing the old listeners first keeps each component to at most one effect. Otherwise
     * repeated calls would stack listeners.
     */
    private static void addRollOverListeners(final JComponent component, final Color normalColor,
            final Color rollOverColor) {
        disableRollOverEffect(component); // clean up any existing listeners
        component.addMouseListener(new RollOverMouseListener(component, normalColor, rollOverColor));
        component.addPropertyChangeListener("enabled", new RollOverEnabledPropertyListener(normalColor, component));
    }

    static final class RollOverEnabledPropertyListener implements PropertyChangeListener {
        private final Color mNormalColor;
        private final JComponent mComponent;

        RollOverEnabledPropertyListener(final Color normalColor, final JComponent component) {
            mNormalColor = normalColor;
            mComponent = component;
        }

        @Override
        public void propertyChange(final PropertyChangeEvent propEvent) {
            // When the component is disabled while it is highlighted, the background is put back.
            // mouseExited skips disabled components, so without this the highlight would stay.
            if (!mComponent.isEnabled()) {
                mComponent.setBackground(mNormalColor);
            }
        }
    }

    static final class RollOverMouseListener extends MouseAdapter {
        private final JComponent mComponent;
        private final Color mNormalColor;
        private final Color mRollOverColor;

        RollOverMouseListener(final JComponent component, final Color normalColor, final Color rollOverColor) {
            mComponent = component;
            mNormalColor = normalColor;
            mRollOverColor = rollOverColor;
        }

        @Override
        public void mouseExited(final MouseEvent event) {
            if (mComponent.isEnabled()) {
                mComponent.setBackground(mNormalColor);
            }
        }

        @Override
        public void mouseEntered(final MouseEvent event) {
            if (mComponent.isEnabled()) {
                mComponent.setBackground(mRollOverColor);
            }
        }
    }
}
