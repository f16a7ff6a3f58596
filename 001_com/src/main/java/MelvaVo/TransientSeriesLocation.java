package MelvaVo;

import com.syrobex.viewer.datasource.AbstractSeries;

/**
 * Where a series lives that the viewer made itself (a reslice, a subtraction, a reformat) and that
 * no archive holds; INTERNAL ones stay out of the thumbnails, INTERNAL_VISIBLE ones are shown.
 */
public abstract class TransientSeriesLocation extends AbstractSeries {
	public final static AbstractSeries INTERNAL = new InternalDataSource("Internal");
	public final static AbstractSeries INTERNAL_VISIBLE = new InternalDataSource("Internal Visible");

	TransientSeriesLocation(String label) {
		super(label);
	}
}
