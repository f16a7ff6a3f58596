/*
 * Adapts KeyImageLoader.readItemNumber to a Guava Function so that DICOM objects can be ordered by
 * item number.
 */
package MelvaVo;

import com.archimed.dicom.DicomObject;
import com.google.common.base.Function;

final class ItemNumberFunction implements Function {

	public Integer getItemNumber(DicomObject object) {
		return KeyImageLoader.readItemNumber(object);
	}

	@Override
	public Object apply(Object object) {
		return getItemNumber((DicomObject) object);
	}
}
