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

    Color getOverlayColor();

    boolean isShowAnnotations();

    /**
     * Returns the number of labels the viewer has.
     */
    int getLineHeight();

    int getFontSize();

    StateTracker getStateTracker();

    Color getTextColor();

    String getTextFormat();

    /**
     * Returns the time format to use when formatting long format times.
     */
    DateFormat getTimeFormat();

    boolean isShowDetails();

    boolean isHideEmptyElements(LogicalModality modality);

    List getTopLeftOverlays(LogicalModality modality);

    List getTopRightOverlays(LogicalModality modality);

    List getLowerRightOverlays(LogicalModality modality);

    ConfigurableValue getUnitProvider();
}
