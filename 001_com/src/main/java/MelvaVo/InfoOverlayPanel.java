/*
 * Builds a read-only information panel for the dialog's current image. An InfoPanelBuilder appends
 * rows to this panel in call order, stacking Patient, Study, Series and Image sections. Every
 * value is read from the dialog's header, series and image view fields once, during construction,
 * so the panel is a snapshot and does not refresh. When the dialog's two series references differ,
 * two series sections are shown: the selected series as the key image series, then the other as
 * the original series.
 */
package MelvaVo;

import DateUtilities.DateUtilities;
import GuiUtilities.Panel.InfoPanelBuilder;
import GuiUtilities.Util.GuiUtilities;

import StringUtilities.StringCheck;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.imaging.series.SeriesHeaderUtils;
import com.syrobex.lib.rendering.ImageParameters;

import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

class InfoOverlayPanel extends JPanel {
    InfoPanelBuilder infoBuilder;
    final DicomHeaderDialog context;

    public InfoOverlayPanel(DicomHeaderDialog dialog) {
        super();
        this.infoBuilder = new InfoPanelBuilder(this);
        this.context = dialog;
        this.setBorder(new EmptyBorder(4, 4, 4, 4));
        this.addPatientSection();
        this.addStudySection();
        // Section order follows these calls, so the key image series section is added only when
        // the two series differ, and always above the other series section.
        if (this.hasDistinctOriginalSeries()) {
            this.addSeriesSection(this.context.selectedSeries, true);
        }
        // Passing false makes addSeriesSection title this section Original Series when a key image
        // section was added above it, and plain Series otherwise.
        this.addSeriesSection(this.context.fallbackSeries, false);
        this.addImageSection();
        this.infoBuilder.addFiller();
    }

    private boolean hasDistinctOriginalSeries() {
        // Compares references, not contents, so two distinct but equal series objects count as
        // different, while two nulls count as the same.
        return this.context.selectedSeries != this.context.fallbackSeries;
    }

    private void addPatientSection() {
        JLabel header = new JLabel(GuiUtilities.getHtmlLabel("Patient", "/Viewer/Gui/Icons/patient.png"));
        this.infoBuilder.addSeparator(header);
        this.infoBuilder.addLine("Name", this.context.seriesHeader.getPatientName());
        this.infoBuilder.addLine("Sex", this.context.seriesHeader.getPatientSex());
        this.infoBuilder.addLine("Age", this.context.seriesHeader.getPatientAge());
        // Uses the user's date format for the birth date. The later sections use Date.toString
        // instead.
        // The header holds a DICOM date string; one that does not read as a date is shown as is.
        String birthDate = this.context.seriesHeader.getPatientBirthDate();
        java.util.Date date = DateUtilities.getDate(birthDate);
        this.infoBuilder.addLine("Birth Date", date == null ? birthDate : this.context.mainFrame.getPreferences().getPreferenceListener().formatFull(date));
        this.infoBuilder.addLine("ID (M.R.N.)", this.context.seriesHeader.getPatientId());
    }

    private void addStudySection() {
        JLabel header = new JLabel(GuiUtilities.getHtmlLabel("Study", "/Viewer/Gui/Icons/study.png"));
        this.infoBuilder.addSeparator(header);
        this.infoBuilder.addLine("Description", this.context.seriesHeader.getStudyDescription());
        // Unlike the other rows here, the study date comes from the selected series' study rather
        // than from the header, and the row is left out when that date is null.
        Date date = this.context.selectedSeries.getStudy().getStudyDate();
        if (date != null) {
            this.infoBuilder.addLine("Date", date.toString());
        }
        this.infoBuilder.addLine("Instance UID", this.context.seriesHeader.getStudyInstanceUid());
        this.infoBuilder.addLine("ID", this.context.seriesHeader.getStudyId());
        this.infoBuilder.addLine("Accession Number", this.context.seriesHeader.getStudyAccessionNumber());
        this.infoBuilder.addLine("Referring Physician", this.context.seriesHeader.getStudyReferringPhysiciansName());
    }

    private void addSeriesSection(Series2 series, boolean isKeyImage) {
        JLabel title;
        if (isKeyImage) {
            title = new JLabel(GuiUtilities.getHtmlLabel("Key Image Series", "/Viewer/Gui/Icons/key-image-frame-icon.png"));
        } else if (this.hasDistinctOriginalSeries()) {
            title = new JLabel(GuiUtilities.getHtmlLabel("Original Series", "/Viewer/Gui/Icons/series.png"));
        } else {
            title = new JLabel(GuiUtilities.getHtmlLabel("Series", "/Viewer/Gui/Icons/series.png"));
        }
        this.infoBuilder.addSeparator(title);
        // A missing series still gets its heading, followed by a single not-found value in place
        // of its rows.
        if (series == null) {
            this.infoBuilder.addValue("not found");
            return;
        }
        SeriesHeader imageHeader = series.getSeriesHeader();
        this.infoBuilder.addLine("Description", imageHeader.getSeriesDescription());
        this.infoBuilder.addLine("Modality", imageHeader.getSeriesModality());
        this.infoBuilder.addLine("Number", imageHeader.getSeriesNumber());
        if (series.getSeriesDate() != null) {
            this.infoBuilder.addLine("Date", series.getSeriesDate().toString());
        }
        this.infoBuilder.addLine("Instance UID", imageHeader.getSeriesInstanceUid());
        this.infoBuilder.addLine("Institution", imageHeader.getSeriesInstitutionName());
    }

    private void addImageSection() {
        JLabel title = new JLabel(GuiUtilities.getHtmlLabel("Image", "/Viewer/Gui/Icons/image.png"));
        this.infoBuilder.addSeparator(title);
        // If no image id matches the instance UID, only the three id-based rows are skipped; the
        // Instance UID, matrix size and image number rows below are still added.
        ImageId imageId = this.context.seriesHeader.findImageId(this.context.sopInstanceUid, -1);
        if (imageId != null) {
            Date acquisitionDate;
            String elementValue = this.context.seriesHeader.getElementUiString(imageId, 430);
            // Blank element values are dropped rather than shown as empty rows.
            if (!StringCheck.isStringBlank(elementValue)) {
                this.infoBuilder.addLine("Instance Number", elementValue);
            }
            if ((acquisitionDate = SeriesHeaderUtils.getAcquisitionDateTime(this.context.seriesHeader, imageId)) != null) {
                this.infoBuilder.addLine("Acquisition Date", acquisitionDate.toString());
            }
            elementValue = this.context.seriesHeader.getElementUiString(imageId, 429);
            if (!StringCheck.isStringBlank(elementValue)) {
                this.infoBuilder.addLine("Acquisition Number", elementValue);
            }
        }
        this.infoBuilder.addLine("Instance UID", this.context.sopInstanceUid);
        // The dimensions come from the image parameters of the view's current image; for example,
        // width 512 and height 256 display as 512x256.
        ImageParameters imageParameters = this.context.imageView.getDataset().getImageParameters(this.context.imageView.getCurrentImageId());
        this.infoBuilder.addLine("Acquired Matrix Size", imageParameters.getWidth() + "x" + imageParameters.getHeight());
        int currentFrame = this.context.imageView.getSliceDisplayModel().getIndex();
        int numberOfFrames = this.context.imageView.getDataset().getImageCount();
        // The slice index is zero-based, and 1 + currentFrame is summed as ints before the string
        // join, so index 4 of 20 images shows 5/20.
        this.infoBuilder.addLine("Image Number/Total", 1 + currentFrame + "/" + numberOfFrames);
    }
}
