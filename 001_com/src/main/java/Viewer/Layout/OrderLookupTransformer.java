/*
 * Maps a string key to the item the frame's stacking session finds for it; ProtocolLayoutHandler
 * uses it to turn candidate keys into items.
 */
package Viewer.Layout;

import org.apache.commons.collections.Transformer;

class OrderLookupTransformer implements Transformer {

	final ProtocolLayoutHandler owner;
	OrderLookupTransformer(ProtocolLayoutHandler handler) {
		this.owner = handler;
	}

	@Override
	public Object transform(Object object) {
		return this.owner.viewingFrame.getStackingSession().findItem((String) object);
	}
}
