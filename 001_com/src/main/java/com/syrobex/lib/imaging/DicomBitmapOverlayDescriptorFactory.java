/*
 * Scans the 16 even overlay groups from 6000 to 601E of a DICOM object. It builds one
 * BitmapOverlayDescriptor for each group that has both rows and columns and whose frames include
 * the requested frame. Each descriptor first gets its number, frame index, type, size and origin,
 * then its general info and ROI statistics through two init calls. Element values may be numbers
 * or numeric text; the private helpers convert both.
 */
package com.syrobex.lib.imaging;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;

import java.awt.Dimension;
import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

/**
 * Describes the bitmap overlay planes (groups 6000 to 601E) of a DICOM object that apply to one
 * frame. The overlay number is the plane's group offset from 6000.
 */
public final class DicomBitmapOverlayDescriptorFactory {

    private static final int FIRST_GROUP = 0x6000;
    private static final int LAST_GROUP = 0x601E;

    private DicomBitmapOverlayDescriptorFactory() {
    }

    /** @param frameNumber the 0-based image frame */
    public static List createDescriptorList(DicomObject dicomObject, int frameNumber) throws DicomException {
        List result = new ArrayList();
        // Overlay groups are even, so the step is 2; 601E is the last group visited.
        for (int group = FIRST_GROUP; group <= LAST_GROUP; group += 2) {
            Number rows = (Number) dicomObject.get_ge(group, 0x0010);
            Number columns = (Number) dicomObject.get_ge(group, 0x0011);
            // A group without rows or columns holds no overlay and is skipped.
            if (rows == null || columns == null) {
                continue;
            }
            Number numberOfFrames = (Number) dicomObject.get_ge(group, 0x0015);
            Number frameOrigin = (Number) dicomObject.get_ge(group, 0x0051);
            // Image Frame Origin is 1-based and defaults to 1, while firstFrame is 0-based.
            // Example: origin 3 with 4 frames covers frames 2 to 5, so frame 5 is kept and frame 6
            // is skipped.
            int firstFrame = (frameOrigin == null ? 1 : frameOrigin.intValue()) - 1;
            // Without a Number of Frames in Overlay, the overlay applies to every frame and its
            // frame index below is 0.
            if (numberOfFrames != null && (frameNumber < firstFrame || frameNumber >= firstFrame + numberOfFrames.intValue())) {
                continue;
            }
            // Overlay Origin holds the row in value 0 and the column in value 1, each defaulting
            // to 1; Point takes the column as x and the row as y.
            Point origin = new Point(toInt(dicomObject.get_ge(group, 0x0050, 1), 1), toInt(dicomObject.get_ge(group, 0x0050, 0), 1));
            Object type = dicomObject.get_ge(group, 0x0040);
            // The overlay number is the group offset, so group 6002 gives 2; a missing type
            // becomes "G".
            BitmapOverlayDescriptor descriptor = new BitmapOverlayDescriptor(group - FIRST_GROUP,
                    numberOfFrames == null ? 0 : frameNumber - firstFrame, type == null ? "G" : type.toString().trim(),
                    new Dimension(columns.intValue(), rows.intValue()), origin);
            descriptor.initGeneralInfo(toString(dicomObject.get_ge(group, 0x0022)), toString(dicomObject.get_ge(group, 0x0045)),
                    toString(dicomObject.get_ge(group, 0x1500)));
            Object area = dicomObject.get_ge(group, 0x1301);
            Object mean = dicomObject.get_ge(group, 0x1302);
            Object deviation = dicomObject.get_ge(group, 0x1303);
            // Each statistic stays null when its element is absent; area is truncated to int by
            // toInt.
            descriptor.initStatisticalRoiParameters(area == null ? null : Integer.valueOf(toInt(area, 0)),
                    mean == null ? null : Double.valueOf(toDouble(mean)), deviation == null ? null : Double.valueOf(toDouble(deviation)));
            result.add(descriptor);
        }
        return result;
    }

    private static int toInt(Object value, int defaultValue) throws DicomException {
        return value == null ? defaultValue : (int) toDouble(value);
    }

    private static double toDouble(Object value) throws DicomException {
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        try {
            // Text is trimmed before parsing; text that does not parse becomes a DicomException
            // that names the value.
            return Double.parseDouble(value.toString().trim());
        } catch (NumberFormatException e) {
            throw new DicomException("Invalid overlay value: " + value);
        }
    }

    private static String toString(Object value) {
        return value == null ? null : value.toString().trim();
    }
}
