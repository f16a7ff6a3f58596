/*
 * Formats the patient birth date from the pointer dataset's series header as a bracketed overlay
 * label.
 */
package Viewer.Imaging.SliceDisplay;

import DateUtilities.DicomDateUtilities;

import MelvaVo.Series2;

import Viewer.Imaging.Dataset.ImageDataset;

import com.syrobex.lib.imaging.ImageId;

import java.util.Date;

final class PatientBirthDateOverlay extends OverlayTextElement
{
    PatientBirthDateOverlay(String name, int key)
    {
        super(name, key);
    }

    @Override
    public String getText(Overlay overlay, ImageDataset defaultDataset, ImageId defaultImage,
                          ImageDataset imageDataset2, ImageId imageId2)
    {
        Series2 series = imageDataset2.getSeries();
        // When there is no series, or getDate returns null, the label falls back to "[ - ]".
        Date date = series == null ? null : DicomDateUtilities.getDate(series.getSeriesHeader().getPatientBirthDate());

        return date == null ? "[ - ]" : "[ " + overlay.formatDate(date) + " ]";
    }
}
