package MelvaVo;

import org.apache.commons.collections.Transformer;

class TemplateNameTransformer2 implements Transformer {
	/**
	 * Kept but never read by transform.
	 */
	final TemplateTableModel model;

	TemplateNameTransformer2(TemplateTableModel model) {
		this.model = model;
	}

	public Object transform(Object in) {
		TemplateRow row = (TemplateRow) in;
		return row.getTemplateName();
	}
}
