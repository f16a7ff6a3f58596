/*
 * Maps each series object to the UID of its study, for grouping.
 */
package MelvaVo;

import org.apache.commons.collections.Transformer;

final class PatientKeyTransformer implements Transformer {

	@Override
	public Object transform(final Object input) {
		return ((Series2) input).getStudy().getStudyUid();
	}
}
