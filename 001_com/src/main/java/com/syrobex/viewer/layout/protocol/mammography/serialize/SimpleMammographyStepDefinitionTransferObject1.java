/*
 * Stores a fixed-grid mammography layout step as its row count, column count, options and item
 * list, and rebuilds the step in readResolve.
 */
package com.syrobex.viewer.layout.protocol.mammography.serialize;

import Viewer.Layout.GridSize;

import com.syrobex.viewer.layout.protocol.mammography.MammographyLayoutDefinition;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class SimpleMammographyStepDefinitionTransferObject1 {
	private int mGridSizeRows;
	private int mGridSizeColumns;

	@SuppressWarnings("rawtypes")
	private List mOptions;

	@SuppressWarnings("rawtypes")
	private List mMammographyViewDefinitions;

	public SimpleMammographyStepDefinitionTransferObject1() {
	}

	public SimpleMammographyStepDefinitionTransferObject1(MammographyLayoutDefinition mammographyStepDefinition) {
		// GridSize is split into two ints and is not stored as an object. A 2×3 layout is written
		// as rows=2, columns=3 and read back as new GridSize(2, 3).
		GridSize gridSize = mammographyStepDefinition.getLayout();
		mGridSizeRows = gridSize.getRows();
		mGridSizeColumns = gridSize.getColumns();
		// Options and items come from static helpers on the definition and are copied into new
		// lists.
		mOptions = new ArrayList(MammographyLayoutDefinition.getOptions(mammographyStepDefinition));
		List list = MammographyLayoutDefinition.getItemList(mammographyStepDefinition);
		mMammographyViewDefinitions = new ArrayList(list);
	}

	/**
	 * The item list is passed as is, while the options become a HashSet. Unlike the preset step, a
	 * null option list is not replaced by an empty set.
	 */
	public MammographyLayoutDefinition readResolve() {
		return new MammographyLayoutDefinition(new GridSize(mGridSizeRows, mGridSizeColumns), mMammographyViewDefinitions,
				new HashSet(mOptions));
	}
}
