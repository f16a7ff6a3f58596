/*
 * Orders PriorOrders by their representative Study2 using compareStudies. An order without one
 * sorts before any order that has one.
 */
package Viewer.Gui.Mainframe;

import MelvaVo.PriorOrder;
import MelvaVo.Study2;

import java.util.Comparator;

final class PriorOrderComparator implements Comparator {
	public int compareItems( PriorOrder lft, PriorOrder rgt ) {
		Study2 lstudy = lft.getRepresentativeSeries(), rstudy = rgt.getRepresentativeSeries();
		// The identity check also makes two orders without a representative series compare equal.
		if( lstudy == rstudy ) {
			return 0;
		}
		if( lstudy == null ) {
			return -1;
		} else if( rstudy == null ) {
			return 1;
		}
		return lstudy.compareStudies( rstudy );
	}

	@Override
	public int compare( Object lft, Object rgt ) {
		return compareItems( (PriorOrder)lft, (PriorOrder)rgt );
	}
}
