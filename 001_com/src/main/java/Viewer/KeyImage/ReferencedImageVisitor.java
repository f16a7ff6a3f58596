/*
 * Collects the measurements found while a KeyImageReference is walked, for the single image a
 * KeyImageSnapshot is bound to. addIfCalibrated requires exactly one referenced image whose SOP
 * instance UID matches the expected one. It then creates the measurement against the snapshot's
 * dataset and image id and appends it to the shared list. addAll and applyPixelSpacing add
 * nothing.
 */
package Viewer.KeyImage;

import MelvaVo.MeasurementCreator;

import com.archimed.dicom.DicomException;
import com.syrobex.datamodels.dicom.ReferencedImageIdentifier;
import com.syrobex.lib.imaging.transform.ImageGridTransform;

import java.util.List;

class ReferencedImageVisitor implements KeyImageOperation {

    final KeyImageReference reference;

    final String expectedSopUid;

    final ReferencedImageIdentifier identifier;

    /**
     * List owned by KeyImageSnapshot.loadMeasurements, which returns it after the walk.
     */
    final List measurements;
    final KeyImageSnapshot snapshot;

    ReferencedImageVisitor(KeyImageSnapshot snapshot, KeyImageReference reference, String expectedSopInstanceUid, ReferencedImageIdentifier identifier, List measurements) {
        this.snapshot = snapshot;
        this.reference = reference;
        this.expectedSopUid = expectedSopInstanceUid;
        this.identifier = identifier;
        this.measurements = measurements;
    }

    @Override
    public boolean addIfCalibrated(String measurementName, List referencedImageIdentifiers, MeasurementCreator creator, ImageGridTransform transform, String patientOrientation, boolean accessGranted) throws DicomException {
        // A measurement naming zero or several images, or a different SOP instance, throws
        // IllegalArgumentException, which ends the walk.
        if (referencedImageIdentifiers.size() != 1) {
            throw new IllegalArgumentException("Cannot handle more than one referenced image - sop instance " + reference.describe());
        }
        String foundSopUid = ((ReferencedImageIdentifier) referencedImageIdentifiers.get(0)).getSopInstanceUid();
        if (!expectedSopUid.equals(foundSopUid)) {
            throw new IllegalArgumentException("Mismatched referenced SOP instanced UID: expected " + identifier + ", but found " + referencedImageIdentifiers.get(0));
        }
        measurements.add(creator.create(snapshot.getDataset(), snapshot.getImageId()));

        return true;
    }

    @Override
    public boolean addAll(List referencedImageIdentifiers, MeasurementCreator creator, ImageGridTransform transform, String patientOrientation, String measurementName) throws DicomException {
        return true;
    }

    @Override
    public void applyPixelSpacing(List referencedImages, double scale, ImageGridTransform gridTransform, String imagePositionPatient) throws DicomException {
        // Nothing to do.
    }
}
