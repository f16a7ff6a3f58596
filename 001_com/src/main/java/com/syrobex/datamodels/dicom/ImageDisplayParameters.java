/*
 * Parses the value once, in the constructor, into a format word and its positive counts, throwing
 * ParseException for a bad value; toString rebuilds the text from those parts.
 */
package com.syrobex.datamodels.dicom;

import java.text.ParseException;

/**
 * A DICOM Image Display Format (2010,0010) value: STANDARD\C,R; ROW\N,N,...; COL\N,N,...; SLIDE;
 * SUPERSLIDE; or CUSTOM\I. Parsing accepts any letter case and spaces, and toString gives the
 * normalized value.
 */
public class ImageDisplayParameters {
    private final String mFormat;
    private final int[] mParameters;

    public ImageDisplayParameters(String value) throws ParseException {
        // "standard\ 2, 3" becomes "STANDARD\2,3"; null is treated as empty and is therefore
        // rejected.
        String normalized = value == null ? "" : value.replace(" ", "").toUpperCase();
        int separator = normalized.indexOf('\\');
        mFormat = separator < 0 ? normalized : normalized.substring(0, separator);
        // Limit -1 keeps trailing empty fields, so "ROW\2," and "SLIDE\" fail as non-numbers.
        // Error offsets point into the normalized text.
        String[] numbers = separator < 0 ? new String[0] : normalized.substring(separator + 1).split(",", -1);
        mParameters = new int[numbers.length];
        for (int i = 0; i < numbers.length; i++) {
            try {
                mParameters[i] = Integer.parseInt(numbers[i]);
            } catch (NumberFormatException e) {
                throw new ParseException("Not a number in image display format: " + value, separator + 1);
            }
            // Zero or negative counts, such as ROW\0, are refused.
            if (mParameters[i] <= 0) {
                throw new ParseException("Image display format counts must be positive: " + value, separator + 1);
            }
        }
        boolean valid;
        if (mFormat.equals("STANDARD")) {
            valid = mParameters.length == 2;
        } else if (mFormat.equals("ROW") || mFormat.equals("COL")) {
            valid = mParameters.length >= 1;
        } else if (mFormat.equals("SLIDE") || mFormat.equals("SUPERSLIDE")) {
            valid = mParameters.length == 0;
        } else if (mFormat.equals("CUSTOM")) {
            valid = mParameters.length == 1;
        } else {
            valid = false;
        }
        if (!valid) {
            throw new ParseException("Not an image display format: " + value, 0);
        }
    }

    public String toString() {
        StringBuilder value = new StringBuilder(mFormat);
        // A backslash goes before the first count and commas before the rest, so the counts 2 and
        // 3 under STANDARD give "STANDARD\2,3".
        for (int i = 0; i < mParameters.length; i++) {
            value.append(i == 0 ? '\\' : ',').append(mParameters[i]);
        }
        return value.toString();
    }
}
