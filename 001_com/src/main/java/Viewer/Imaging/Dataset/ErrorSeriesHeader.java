/*
 * A NullSeriesHeader named "Error" that answers element 148 with the given patient ID and element
 * 77 with the given patient name, for any image.
 */
package Viewer.Imaging.Dataset;

public class ErrorSeriesHeader extends NullSeriesHeader {

    private final String patientId;
    private final String patientName;

    public ErrorSeriesHeader(final String patientId, final String patientName) {
        super("Error");
        this.patientId = patientId;
        this.patientName = patientName;
    }

    @Override
    public Object getElementValue(final int imageId, final int groupElement) {
        if (groupElement == 148) {
            return patientId;
        }
        if (groupElement == 77) {
            return patientName;
        }
        // Every other element comes from the null header.
        return super.getElementValue(imageId, groupElement);
    }
}
