package com.syrobex.datamodels.dicom;

import com.archimed.dicom.DDict;
import com.syrobex.lib.dicomtools.DicomValueAccessor;

/**
 * Reads the view position of an image: View Position (0018,5101), else, when the series description
 * describes this image alone, the first word of it that names a view position.
 */
public final class ViewPositionInspector {
    private static final int VIEW_POSITION = DDict.lookupDDict(0x0018, 0x5101);
    private static final int SERIES_DESCRIPTION = DDict.lookupDDict(0x0008, 0x103E);

    private ViewPositionInspector() {
    }

    /**
     * @param imageSpecificDescription true when the series description may be read for the image,
     * as for a single image or a series whose images have different descriptions
     */
    public static ViewPosition lookup(DicomValueAccessor accessor, boolean imageSpecificDescription) {
        ViewPosition position = ViewPosition.lookup(accessor.getElementValueString(VIEW_POSITION, null));
        if (position != ViewPosition.UNKNOWN || !imageSpecificDescription) {
            return position;
        }
        String description = accessor.getElementValueString(SERIES_DESCRIPTION, "");
        for (String word : description.split("[^A-Za-z]+")) {
            position = ViewPosition.lookup(word);
            if (position != ViewPosition.UNKNOWN) {
                return position;
            }
        }
        return ViewPosition.UNKNOWN;
    }
}
