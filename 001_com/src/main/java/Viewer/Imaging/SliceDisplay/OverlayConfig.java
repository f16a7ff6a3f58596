package Viewer.Imaging.SliceDisplay;

import DataStructures.StateTracker;

import Viewer.Util.ConfigurableValue;
import Viewer.Util.LogicalModality;

import java.awt.Color;
import java.text.DateFormat;
import java.util.List;

/**
 * Display settings for overlays, some of them keyed by logical modality. The names are the ones
 * the viewing area's settings implement (ViewerDisplaySettings).
 */
public interface OverlayConfig {

    /** The date format for long format dates. */
    DateFormat getDateFormat();

    Color getOverlayColor();

    boolean isShowAnnotations();

    /**
     * Returns the number of labels the viewer has.
     */
    int getLineHeight();

    /** The base overlay font size. */
    int getFontSize();

    /** The line height preference, which the overlay hands its font scaler. */
    int getLineHeight();

    /** Changes whenever a setting does, so overlays know to re-read them. */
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
