/*
 * Turns a mammography view into strings and a modifier list for serialization, and rebuilds the
 * view from them in readResolve.
 */
package com.syrobex.viewer.layout.protocol.mammography.serialize;

import com.syrobex.viewer.layout.protocol.mammography.InternalMammographyView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class InternalMammographyViewTransferObject1 {
	private String mLaterality;
	private String mView;
	private List mModifiers;

	public InternalMammographyViewTransferObject1() {
	}

	public InternalMammographyViewTransferObject1(InternalMammographyView mammographyView) {
		mLaterality = mammographyView.getCode();
		mView = mammographyView.getLabel();
		// The alias set is stored as a list. It becomes a HashSet again on reading, so the
		// original iteration order is not kept.
		mModifiers = new ArrayList(mammographyView.getAliases());
	}

	public InternalMammographyView readResolve() {
		return new InternalMammographyView(mLaterality, mView, new HashSet(mModifiers));
	}
}
