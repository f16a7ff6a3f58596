package com.syrobex.lib.desktoputilities.util.ui;

import com.syrobex.lib.preferences.PreferenceNodeInterface;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JSplitPane;

/**
 * Keeps a split pane's divider where the user left it, as a proportion of the pane, and bounds
 * how far it may move.
 */
public final class SplitPaneUtilities {

    /**
     * Reads and writes the divider proportion (0 to 1) under one key of a preference node. Without
     * a default proportion the pane keeps its own divider until one is saved.
     */
    public static class DefaultSplitPanePreferenceAccessor {

        private static final double NO_DEFAULT = -1;

        private final PreferenceNodeInterface mNode;

        private final String mKey;

        private final double mDefaultProportion;

        public DefaultSplitPanePreferenceAccessor(PreferenceNodeInterface node, String key) {
            this(node, key, NO_DEFAULT);
        }

        public DefaultSplitPanePreferenceAccessor(PreferenceNodeInterface node, String key, double defaultProportion) {
            mNode = node;
            mKey = key;
            mDefaultProportion = defaultProportion;
        }

        public double getProportion() {
            return mNode.getDouble(mKey, mDefaultProportion);
        }

        public void setProportion(double proportion) {
            mNode.putDouble(mKey, proportion, mDefaultProportion);
        }
    }

    private SplitPaneUtilities() {
    }

    private static int getAvailableSize(JSplitPane splitPane) {
        int size = splitPane.getOrientation() == JSplitPane.HORIZONTAL_SPLIT ? splitPane.getWidth() : splitPane.getHeight();
        return size - splitPane.getDividerSize();
    }

    /**
     * Places the divider at the saved proportion once the pane has a size, then saves each move.
     */
    public static void setupPreferenceSupport(final JSplitPane splitPane, final DefaultSplitPanePreferenceAccessor accessor) {
        splitPane.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent event) {
                if (getAvailableSize(splitPane) <= 0) {
                    return;
                }
                splitPane.removeComponentListener(this);
                double proportion = accessor.getProportion();
                if (proportion >= 0 && proportion <= 1) {
                    splitPane.setDividerLocation(proportion);
                }
                splitPane.addPropertyChangeListener(JSplitPane.DIVIDER_LOCATION_PROPERTY, new PropertyChangeListener() {
                    @Override
                    public void propertyChange(PropertyChangeEvent change) {
                        int available = getAvailableSize(splitPane);
                        if (available > 0) {
                            accessor.setProportion(Math.min(1.0, (double) splitPane.getDividerLocation() / available));
                        }
                    }
                });
            }
        });
    }

    /**
     * Keeps at least minimumFirst of the pane for the left (or top) side and minimumSecond for the
     * other, both as proportions of the pane.
     */
    public static void setMinMaxSplitPaneAmplitude(final JSplitPane splitPane, final double minimumFirst,
        final double minimumSecond) {
        splitPane.addPropertyChangeListener(JSplitPane.DIVIDER_LOCATION_PROPERTY, new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent change) {
                int available = getAvailableSize(splitPane);
                if (available <= 0) {
                    return;
                }
                int lowest = (int) Math.round(available * minimumFirst);
                int highest = available - (int) Math.round(available * minimumSecond);
                int location = splitPane.getDividerLocation();
                int bounded = Math.max(lowest, Math.min(highest, location));
                if (bounded != location && lowest <= highest) {
                    splitPane.setDividerLocation(bounded);
                }
            }
        });
    }
}
