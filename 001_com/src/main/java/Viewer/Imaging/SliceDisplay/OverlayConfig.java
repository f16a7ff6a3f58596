package Viewer.Imaging.SliceDisplay;

import DataStructures.StateTracker;

import Viewer.Util.ConfigurableValue;
import Viewer.Util.LogicalModality;

import java.awt.Color;
import java.text.DateFormat;
import java.util.List;

/**
 * Display settings for overlays, most of them keyed by logical modality.
 */
public interface OverlayConfig {

    /**
     * Returns the date format to use when formatting long format dates.
     */
    DateFormat getDateFormat();

    Color getColor();

    boolean isExpanded();

    /**
     * Returns the number of labels the viewer has.
     */
    int getLabelCount();

    int getFontSize();

    StateTracker getStateTracker();

    Color getSecondaryColor();

    String getSeparator();

    /**
     * Returns the time format to use when formatting long format times.
     */
    DateFormat getTimeFormat();

    boolean isCompact();

    boolean isModalityEnabled(LogicalModality modality);

    List getTags(LogicalModality modality);

    List getDescriptors(LogicalModality modality);

    List getOverrides(LogicalModality modality);

    ConfigurableValue getConfigurableValue();
}
