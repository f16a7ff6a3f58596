package com.syrobex.datamodels.dicom.print;

import DataStructures.Size;

import java.awt.Dimension;
import java.util.HashMap;
import java.util.Map;

/**
 * DICOM print values: film sizes (Film Size ID) and image display formats.
 */
public final class DicomPrintConstants {
    private static final double MM_PER_INCH = 25.4;
    private static final Map<String, Size> FILM_SIZES = new HashMap<String, Size>();

    static {
        inches("8INX10IN", 8, 10);
        inches("8_5INX11IN", 8.5, 11);
        inches("10INX12IN", 10, 12);
        inches("10INX14IN", 10, 14);
        inches("11INX14IN", 11, 14);
        inches("11INX17IN", 11, 17);
        inches("14INX14IN", 14, 14);
        inches("14INX17IN", 14, 17);
        FILM_SIZES.put("24CMX24CM", Size.inMM(240, 240));
        FILM_SIZES.put("24CMX30CM", Size.inMM(240, 300));
        FILM_SIZES.put("A4", Size.inMM(210, 297));
        FILM_SIZES.put("A3", Size.inMM(297, 420));
    }

    private DicomPrintConstants() {
    }

    private static void inches(String filmSizeId, double width, double height) {
        FILM_SIZES.put(filmSizeId, Size.inMM(width * MM_PER_INCH, height * MM_PER_INCH));
    }

    /**
     * @return the portrait size of the film, or null for a film size ID that is not a DICOM one
     */
    public static Size getFilmSize(String filmSizeId) {
        return filmSizeId == null ? null : FILM_SIZES.get(filmSizeId.trim().toUpperCase());
    }

    public static Size getFilmSize(Object filmSizeId) {
        return getFilmSize((String) filmSizeId);
    }

    /**
     * @return STANDARD\C,R for that many rows and columns
     */
    public static String createStandardImageDisplayFormat(int rows, int columns) {
        return "STANDARD\\" + columns + "," + rows;
    }

    /**
     * @return the columns (width) and rows (height) of image boxes of the format: for ROW the
     * number of rows and the most boxes in a row, for COL the reverse; 1 by 1 for a format without
     * counts or one that does not parse
     */
    public static Dimension getImageDisplayFormatDimension(String imageDisplayFormat) {
        String format = imageDisplayFormat == null ? "" : imageDisplayFormat.replace(" ", "").toUpperCase();
        int separator = format.indexOf('\\');
        if (separator < 0) {
            return new Dimension(1, 1);
        }
        String kind = format.substring(0, separator);
        String[] counts = format.substring(separator + 1).split(",");
        try {
            int max = 0;
            for (String count : counts) {
                max = Math.max(max, Integer.parseInt(count));
            }
            if (kind.equals("STANDARD") && counts.length == 2) {
                return new Dimension(Integer.parseInt(counts[0]), Integer.parseInt(counts[1]));
            } else if (kind.equals("ROW")) {
                return new Dimension(max, counts.length);
            } else if (kind.equals("COL")) {
                return new Dimension(counts.length, max);
            }
        } catch (NumberFormatException e) {
            // falls through to a single box
        }
        return new Dimension(1, 1);
    }
}
