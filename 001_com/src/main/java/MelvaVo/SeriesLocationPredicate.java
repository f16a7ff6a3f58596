/*
 * Adapts a commons-collections predicate to a Guava predicate over series locations. Each series
 * is mapped to its DataModel through the owner's key map by series instance UID, wrapped in a
 * DataModelDataSet and tested. A series with no model in that map fails with
 * IllegalStateException.
 */
package MelvaVo;

import com.google.common.base.Predicate;
import com.syrobex.datamodels.DataModel;
import com.syrobex.viewer.datasource.AbstractSeries;

class SeriesLocationPredicate implements Predicate
{
	final org.apache.commons.collections.Predicate filter;
	final SeriesLoadListener owner;
	
	SeriesLocationPredicate(final SeriesLoadListener owner, final org.apache.commons.collections.Predicate filter) {
		this.owner = owner;
		this.filter = filter;
	}
	
	public boolean matches(final AbstractSeries series) {
		final DataModel model = (DataModel)this.owner.locationsByModel.get(series.getSeriesInstanceUid());
		if (model == null) {
			throw new IllegalStateException("Could not find the DataModel series for this SeriesLocation: " + series);
		}
		return this.filter.evaluate((Object)new DataModelDataSet(model));
	}
	
	@Override
	public boolean apply(final Object o) {
		return this.matches((AbstractSeries)o);
	}
}
