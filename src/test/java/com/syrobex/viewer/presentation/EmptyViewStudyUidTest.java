package com.syrobex.viewer.presentation;

import static org.junit.Assert.assertEquals;

import Viewer.Gui.ViewingArea.EmptyCellView;

import org.junit.Test;

/**
 * Every layout fires a forced grid index event for its empty cells, on which ImageSelectionListener
 * looks up the presentation of the cell's study: an empty cell's dataset, which belongs to no
 * series, names no study, so no presentation is found.
 */
public class EmptyViewStudyUidTest
{
	@Test
	public void anEmptyCellNamesNoStudy() throws Exception
	{
		assertEquals("", PresentationStateManager.getStudyUid(EmptyCellView.create()));
	}
}
