/*
 * Turns a mammography item into two plain fields, its view and its chronology tag, for
 * serialization. readResolve then rebuilds the item from them.
 */
package com.syrobex.viewer.layout.protocol.mammography.serialize;

import com.syrobex.viewer.layout.protocol.mammography.InternalMammographyItem;
import com.syrobex.viewer.layout.protocol.mammography.InternalMammographyView;

public class InternalMammographyViewDefinitionTransferObject1 {
	private InternalMammographyView mMammographyView;
	private String mChronologyTag;

	public InternalMammographyViewDefinitionTransferObject1() {
	}

	public InternalMammographyViewDefinitionTransferObject1(InternalMammographyItem interalMammographyViewDefinition) {
		mMammographyView = interalMammographyViewDefinition.getView();
		mChronologyTag = interalMammographyViewDefinition.getChronologyTag();
	}

	/**
	 * Swaps this holder for a new item made from the two stored fields. If the no-argument
	 * constructor was used and nothing filled the fields, both are passed as null.
	 */
	public InternalMammographyItem readResolve() {
		return new InternalMammographyItem(mMammographyView, mChronologyTag);
	}
}
