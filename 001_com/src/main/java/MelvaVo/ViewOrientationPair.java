/*
 * Immutable pairing of a display label with a patient view orientation; both values are fixed at
 * construction and may be null.
 */
package MelvaVo;

import com.syrobex.datamodels.dicom.PatientViewOrientation;

class ViewOrientationPair {

	 private final String label;
	    private final PatientViewOrientation orientation;

	    public ViewOrientationPair(String label, PatientViewOrientation orientation) {
	        this.label = label;
	        this.orientation = orientation;
	    }
	    
	    public String getLabel() {
	        return label;
	    }

	    public PatientViewOrientation getOrientation() {
	        return orientation;
	    }
}
