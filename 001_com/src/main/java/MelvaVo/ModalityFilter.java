/*
 * Commons-collections predicate that keeps data models whose DICOM Modality property counts as a
 * registration modality; each object must be a DataModel with a String modality.
 */
package MelvaVo;

import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.dicom.DicomAttribute;

import org.apache.commons.collections.Predicate;

final class ModalityFilter implements Predicate {
  @Override
  public boolean evaluate(final Object object) {
    DataModel dataModel = (DataModel) object;
    return RegistrationDataFeature.isRegistrationModality((String) (dataModel.getProperty(DicomAttribute.Modality)));
  }
}
