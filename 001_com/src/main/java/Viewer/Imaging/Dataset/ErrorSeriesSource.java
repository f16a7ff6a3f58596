package Viewer.Imaging.Dataset;

import com.syrobex.lib.imaging.series.SeriesHeader;

/**
 * Dataset standing in for a series that could not be read. This class holds a message and whether it is shown to the user.
 */
public class ErrorSeriesSource extends BaseDataset {

    private final String message;
    private final boolean showToUser;

    private ErrorSeriesSource(final SeriesHeader seriesHeader, final String message, final boolean showToUser) {
        super(new ErrorSeriesReader(seriesHeader));
        this.message = message;
        this.showToUser = showToUser;
    }

    public ErrorSeriesSource(final SeriesHeader seriesHeader, final String message) {
        // Only this constructor, which takes a caller's series header, marks the message to be
        // shown to the user; the others build their own header and keep it hidden.
        this(seriesHeader, message, true);
    }

    public ErrorSeriesSource(final String patientId, final String patientName, final String message) {
        this(new ErrorSeriesHeader(patientId, patientName), message, false);
    }

    public ErrorSeriesSource(final String message) {
        this(new NullSeriesHeader("Error"), message, false);
    }

    public String getMessage() {
        return message;
    }

    public boolean isShowToUser() {
        return showToUser;
    }

    @Override
    public boolean isErrorSource() {
        return true;
    }
}
