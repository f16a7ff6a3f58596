/*
 * Accepts series records whose modality is exactly "PR"; a null modality is rejected.
 */
package MelvaVo;

import org.apache.commons.collections.Predicate;

/* package */class PresentationStateFilter implements Predicate {
	
	@Override
	public boolean evaluate(Object item) {
		SeriesRecord record = (SeriesRecord) item;
		return "PR".equals(record.getModality());
	}
}
