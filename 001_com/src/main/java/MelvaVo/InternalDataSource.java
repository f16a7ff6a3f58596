package MelvaVo;

import com.syrobex.viewer.datasource.AbstractSeries;

/**
 * Two shared labelled series sources; the private constructor keeps these the only instances.
 */
public final class InternalDataSource extends AbstractSeries {
	public final static AbstractSeries INTERNAL = new InternalDataSource("Internal");
	public final static AbstractSeries INTERNAL_VISIBLE = new InternalDataSource("Internal Visible");
	
	private InternalDataSource(String label) {
		super(label);
	}
	
}
