/*
 * Adapts a predicate written for DataModelDataSet so that it can filter raw DataModel objects.
 * Each object is cast to DataModel and wrapped before the inner predicate sees it, so any other
 * input throws ClassCastException.
 */
package Viewer.Gui.Mainframe;

import MelvaVo.DataModelDataSet;

import com.syrobex.datamodels.DataModel;

import org.apache.commons.collections.Predicate;

final class DataModelPredicate implements Predicate {
	final Predicate predicate;

	DataModelPredicate( Predicate predicate ) {
		this.predicate = predicate;
	}

	@Override
	public boolean evaluate( Object object ) {
		return predicate.evaluate( new DataModelDataSet( (DataModel)object ) );
	}
}
