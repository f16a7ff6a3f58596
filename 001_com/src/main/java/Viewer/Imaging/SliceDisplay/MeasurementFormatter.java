/*
 * Turns a MeasurementTool's results into display strings. Each amount and unit is converted to the
 * unit chosen by a ConfigurableValue, which defaults to centimetres. Each result is then formatted
 * as label, amount with two decimals, and unit. Ellipse, orthogonal, freehand and linear tools are
 * summary types: their lines are joined into one row, and getRowCount reports 1 for them to match.
 */
package Viewer.Imaging.SliceDisplay;

import StringUtilities.PrintfFormat;
import StringUtilities.StringCheck;
import StringUtilities.StringJoin;
import Viewer.Imaging.MeasurementTools.EllipseMeasurementTool;
import Viewer.Imaging.MeasurementTools.FreehandMeasurementTool;
import Viewer.Imaging.MeasurementTools.LinearMeasurementTool;
import Viewer.Imaging.MeasurementTools.MeasurementTool;
import Viewer.Imaging.MeasurementTools.OrthogonalMeasurementTool;
import Viewer.Util.ConfigurableValue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MeasurementFormatter {

    /** Short form of &quot;cubic millimetres.&quot; */
    static final String CUBIC_MM_UNIT = "cubic mm";

    /** Short form of &quot;square millimetres.&quot; */
    static final String SQUARE_MM_UNIT = "sq. mm";

    /** Short form of &quot;millimetres.&quot; */
    static final String MM_UNIT = "mm";

    /** Display format for the measurement amounts. */
    private final PrintfFormat formatter = new PrintfFormat("%.2f");

    /**
     * Returns the number of rows we need for the given {@link
     * MeasurementTool}.  A summary type measurement needs 1 row, other
     * measurements need one row per result.
     */
    public int getRowCount(final MeasurementTool measurement) {
        return isSummaryType(measurement) ? 1 : measurement.getMeasurementCount();
    }

    /**
     * Returns a list of strings describing the given {@link MeasurementTool}
     * in detail.
     */
    public List formatMeasurements(final MeasurementTool measurement, ConfigurableValue unitProvider) {
        final List measurements = new ArrayList();
        final int amountCount = measurement.getMeasurementCount();
        // A null provider is replaced by DefaultUnitProvider, which yields CM, so amounts and
        // units then pass through unchanged.
        unitProvider = orDefaultUnit(unitProvider);
        for (int amountIdx = 0; amountIdx < amountCount; amountIdx++) {
            double amount = measurement.getResultAmount(amountIdx);
            String unit = measurement.getResultUnit(amountIdx);
            // The amount is converted before unit is reassigned on the next line, because
            // convertValue must see the original unit. For example, 2.5 with "sq. cm" under MM
            // gives 250.0 and "sq. mm".
            double adjustedAmount = convertValue(amount, unit, (MeasurementOverlayUnitEnum) unitProvider.getValue());
            unit = convertUnitName(unit, (MeasurementOverlayUnitEnum) unitProvider.getValue());
            
            measurements.add(formatLine(measurement.getResultLabel(amountIdx),
                adjustedAmount, unit));
        }
        // For summary types, the per-result lines are combined by StringJoin.listJoin with ", "
        // into a single-element list.
        return isSummaryType(measurement) ? Collections.singletonList(StringJoin
            .listJoin(measurements, ", ")) : measurements;
    }

    private static ConfigurableValue orDefaultUnit(ConfigurableValue unitProvider) {
        return unitProvider != null ? unitProvider : new DefaultUnitProvider();
    }

    /**
     * Blank units and CM return the unit as given. Only MM rewrites the name, and any other value
     * also leaves it unchanged.
     */
    private static String convertUnitName(String unit, MeasurementOverlayUnitEnum mm) {
        if (StringCheck.isStringBlank(unit)) {
            return unit;
        }
        
        if (mm == MeasurementOverlayUnitEnum.CM) {
            return unit;
        } else if (mm == MeasurementOverlayUnitEnum.MM) {
            return toMillimetreUnit(unit);
        }
        return unit;
    }

    /**
     * These are exact, case-sensitive matches. An unrecognised unit is returned as given.
     */
    private static String toMillimetreUnit(String unit) {
        if (unit.equals("cm")) {
            return MM_UNIT;
        }
        if (unit.equals("sq. cm")) {
            return SQUARE_MM_UNIT;
        }
        if (unit.equals("cubic cm")) {
            return CUBIC_MM_UNIT;
        }
        return unit;
    }

    private static double convertValue(double value, String unit, MeasurementOverlayUnitEnum mm) {
        if (StringCheck.isStringBlank(unit)) {
            return value;
        }
        if (mm == MeasurementOverlayUnitEnum.CM) {
            return value;
        } else if (mm == MeasurementOverlayUnitEnum.MM) {
            return scaleToMillimetres(value, unit);
        }
        return value;
    }

    /**
     * The factor follows the dimension: length times 10, area times 100, volume times 1000. For
     * example, 3 "cubic cm" becomes 3000.0. Matching ignores case, and other units are returned
     * unscaled.
     */
    private static double scaleToMillimetres(double value, String unit) {
        if (unit.equalsIgnoreCase("cm")) {
            return value * 10.0;
        }
        if (unit.equalsIgnoreCase("sq. cm")) {
            return value * 100.0;
        }
        if (unit.equalsIgnoreCase("cubic cm")) {
            return value * 1000.0;
        }
        return value;
    }

    /**
     * Measurement data in the format of the label, followed by the
     * numerical amount and the unit to use.
     */
    String formatLine(final String label, final double amount, final String unit) {
        // A NaN amount leaves only the label, with no colon, value or unit. An empty unit drops
        // the trailing space and unit. For example, ("Area", 1.234, "sq. mm") gives "Area: 1.23
        // sq. mm".
        final StringBuffer buf = new StringBuffer();
        buf.append(label);
        
        if (!Double.isNaN(amount)) {
            buf.append(": ");
            buf.append(this.formatter.sprintf(amount));
            if (unit.length() > 0) {
                buf.append(" ");
                buf.append(unit);
            }
        }
        
        return buf.toString();
    }

    /**
     * Uses instanceof, so subclasses of these four tool types also count as summary types.
     */
    private static boolean isSummaryType(final MeasurementTool measure) {
        return (measure instanceof EllipseMeasurementTool
                || measure instanceof OrthogonalMeasurementTool
                || measure instanceof FreehandMeasurementTool 
                || measure instanceof LinearMeasurementTool);
    }

}
