package com.syrobex.lib.j2cprotocol;

import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.imaging.series.SeriesHeaderMissingValueException;

import java.util.List;
import java.util.Vector;

/**
 * Converts the text values of the XML series header into element values.
 */
public final class XmlSeriesHeaderUtils {

    private XmlSeriesHeaderUtils() {
    }

    public static double getDouble(String value) throws SeriesHeaderMissingValueException {
        if (value == null) {
            throw new SeriesHeaderMissingValueException("Missing numeric value");
        }
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            throw new SeriesHeaderMissingValueException("Invalid numeric value: " + value);
        }
    }

    public static Double convertStringToDouble(String value) throws SeriesHeaderMissingValueException {
        return Double.valueOf(getDouble(value));
    }

    public static Float convertStringToFloat(String value) throws SeriesHeaderMissingValueException {
        return Float.valueOf((float) getDouble(value));
    }

    /** The integer, or null when the value is missing or not an integer. */
    public static Integer convertStringToInteger(String value) {
        try {
            return value == null ? null : Integer.valueOf(value.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The values as a Vector of Double; a value that is not a number throws NumberFormatException. */
    public static Vector getVector(String[] values) {
        Vector result = new Vector(values.length);
        for (int i = 0; i < values.length; i++) {
            result.add(Double.valueOf(values[i].trim()));
        }
        return result;
    }

    /** An array of Float from a Vector of Double, or null if the vector does not hold size values. */
    public static Object[] doubleVectorToArray(Vector values, int size) {
        return SeriesHeader.doubleVectorToArray(values, size);
    }

    public static double[] getDoubleArray(List values) throws SeriesHeaderMissingValueException {
        double[] result = new double[values.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = getDouble((String) values.get(i));
        }
        return result;
    }

    public static Float[] convertDoublesToFloats(double[] values) {
        Float[] result = new Float[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = Float.valueOf((float) values[i]);
        }
        return result;
    }

    /** The values as a Vector of Integer. */
    public static Vector getIntVector(List values) throws SeriesHeaderMissingValueException {
        Vector result = new Vector(values.size());
        for (int i = 0; i < values.size(); i++) {
            Integer value = convertStringToInteger((String) values.get(i));
            if (value == null) {
                throw new SeriesHeaderMissingValueException("Invalid integer value: " + values.get(i));
            }
            result.add(value);
        }
        return result;
    }
}
