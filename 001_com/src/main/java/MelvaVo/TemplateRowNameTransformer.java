/*
 * Commons-collections transformer that maps each TemplateRow to its template name.
 */
package MelvaVo;

import org.apache.commons.collections.Transformer;

class TemplateRowNameTransformer implements Transformer {
	/**
	 * Kept but never read by transform.
	 */
	final TemplateTableModel model;

	TemplateRowNameTransformer(TemplateTableModel model) {
		this.model = model;
	}

	public Object transform(Object in) {
		// Any input that is not a TemplateRow throws ClassCastException.
		TemplateRow row = (TemplateRow) in;
		return row.getTemplateName();
	}
}
