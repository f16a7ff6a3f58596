/*
 * Builds two lookup tables once, in the static block: statuses for each SOP class, keyed by
 * "uid/code", and common statuses, keyed by code alone. getStatus tries the SOP class table first
 * and falls back to the common table, so an entry for a class wins over a common entry with the
 * same code. getWarningCodes collects the warning codes from both tables. The tables are written
 * only during class initialization and are only read after that.
 */
package com.syrobex.datamodels.dicom;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * The status codes that print SCPs return (DICOM PS3.4, Print Management), by SOP class; codes
 * common to all services apply to any SOP class.
 */
public final class DimseStatusRepository {
    /**
     * Print Management SOP class UIDs; the two image box classes receive identical entries.
     */
    private static final String FILM_SESSION = "1.2.840.10008.5.1.1.1";
    private static final String FILM_BOX = "1.2.840.10008.5.1.1.2";
    private static final String GRAYSCALE_IMAGE_BOX = "1.2.840.10008.5.1.1.4";
    private static final String COLOR_IMAGE_BOX = "1.2.840.10008.5.1.1.4.1";

    /**
     * Keyed by the UID, a slash and the code in decimal, e.g. FILM_BOX with 0xB603 gives
     * "1.2.840.10008.5.1.1.2/46595". add and getStatus build their keys the same way, so this form
     * only has to agree between those two methods.
     */
    private static final Map<String, DimseStatus> STATUSES = new HashMap<String, DimseStatus>();
    /**
     * Statuses that apply to every DIMSE service, keyed by code alone.
     */
    private static final Map<Integer, DimseStatus> COMMON_STATUSES = new HashMap<Integer, DimseStatus>();

    static {
        // The two 01xxH attribute warnings come first; every other common code is a failure.
        common(0x0107, true, "Attribute list error");
        common(0x0116, true, "Attribute value out of range");
        common(0x0105, false, "No such attribute");
        common(0x0106, false, "Invalid attribute value");
        common(0x0110, false, "Processing failure");
        common(0x0112, false, "No such SOP instance");
        common(0x0117, false, "Invalid object instance");
        common(0x0118, false, "No such SOP class");
        common(0x0120, false, "Missing attribute");
        common(0x0121, false, "Missing attribute value");
        common(0x0122, false, "Refused: SOP class not supported");
        common(0x0210, false, "Duplicate invocation");
        common(0x0211, false, "Unrecognized operation");
        common(0x0213, false, "Resource limitation");
        // The same code can carry different text for each SOP class: B603H is about annotation
        // boxes for the film session but about image boxes for the film box.
        add(FILM_SESSION, 0xB600, true, "Memory allocation not supported");
        add(FILM_SESSION, 0xB601, true, "Film session printing (collation) is not supported");
        add(FILM_SESSION, 0xB602, true, "Film session contains image boxes without images (empty page)");
        add(FILM_SESSION, 0xB603, true, "Film session contains annotation boxes without text (empty page)");
        add(FILM_SESSION, 0xC600, false, "Film session contains no film boxes");
        add(FILM_SESSION, 0xC601, false, "Unable to create print job; the print queue may be full");
        add(FILM_SESSION, 0xC602, false, "Unable to create print job");
        add(FILM_SESSION, 0xC603, false, "Image size is larger than the image box size");
        add(FILM_SESSION, 0xC613, false, "Combined print image size is larger than the image box size");
        add(FILM_BOX, 0xB603, true, "Film box contains image boxes without images (empty page)");
        add(FILM_BOX, 0xB604, true, "Image size is larger than the image box size; the image has been demagnified");
        add(FILM_BOX, 0xB609, true, "Image size is larger than the image box size; the image has been cropped");
        add(FILM_BOX, 0xB60A, true, "Image size or combined print image size is larger than the image box size; the image has been decimated");
        add(FILM_BOX, 0xC602, false, "Unable to create print job");
        add(FILM_BOX, 0xC603, false, "Image size is larger than the image box size");
        add(FILM_BOX, 0xC613, false, "Combined print image size is larger than the image box size");
        // Registers the identical list under both image box UIDs.
        for (String imageBox : new String[] {GRAYSCALE_IMAGE_BOX, COLOR_IMAGE_BOX}) {
            add(imageBox, 0xB604, true, "Image size is larger than the image box size; the image has been demagnified");
            add(imageBox, 0xB605, true, "Requested minimum or maximum density is outside the printer's operating range");
            add(imageBox, 0xB609, true, "Image size is larger than the image box size; the image has been cropped");
            add(imageBox, 0xB60A, true, "Image size is larger than the image box size; the image has been decimated");
            add(imageBox, 0xC603, false, "Image size is larger than the image box size");
            add(imageBox, 0xC605, false, "Insufficient memory in the printer to store the image");
            add(imageBox, 0xC613, false, "Combined print image size is larger than the image box size");
        }
    }

    /**
     * Holds static lookups only, so no instances are made.
     */
    private DimseStatusRepository() {
    }

    private static void common(int code, boolean warning, String message) {
        COMMON_STATUSES.put(code, new DimseStatus(code, warning, message));
    }

    private static void add(String sopClassUid, int code, boolean warning, String message) {
        // A later add with the same UID and code would replace the earlier entry.
        STATUSES.put(sopClassUid + "/" + code, new DimseStatus(code, warning, message));
    }

    /**
     * @return the meaning of the status for that SOP class, or null for a status not known
     */
    public static DimseStatus getStatus(String sopClassUid, int code) {
        // getStatus(FILM_SESSION, 0xC600) finds the entry for that class,
        // getStatus(COLOR_IMAGE_BOX, 0x0110) falls back to the common "Processing failure", and
        // 0xC600 for the film box is in neither table, so it gives null.
        DimseStatus status = STATUSES.get(sopClassUid + "/" + code);
        return status != null ? status : COMMON_STATUSES.get(code);
    }

    /**
     * @return every code that is a warning for some SOP class
     */
    public static Set<Integer> getWarningCodes() {
        // Insertion-ordered set: common warnings come first, then the warnings of each class in
        // hash map order. A code that is a warning for several classes, such as B604H, appears
        // only once.
        Set<Integer> codes = new LinkedHashSet<Integer>();
        for (Map<?, DimseStatus> statuses : new Map[] {COMMON_STATUSES, STATUSES}) {
            for (DimseStatus status : statuses.values()) {
                if (status.isWarning()) {
                    codes.add(status.getCode());
                }
            }
        }
        return codes;
    }
}
